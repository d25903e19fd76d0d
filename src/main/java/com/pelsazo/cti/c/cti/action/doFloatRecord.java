/*
 * Loads record rows from RecordService for the current activity and the stored preferences, and
 * returns the list through the controller.
 */
package com.pelsazo.cti.c.cti.action;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.s.cti.RecordService;

import java.util.ArrayList;
import java.util.HashMap;

public class doFloatRecord extends BaseAction{

	@Override
	public void actionRun(Object... args) {
		
			ArrayList<HashMap<String,Object>> mPostList=RecordService.select(ctrler.getCurrentActivity(),ctrler.sp);
			ctrler.returnResult(mPostList);
	
	}
	
}
