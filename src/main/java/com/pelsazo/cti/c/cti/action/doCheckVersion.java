/*
 * Runs the version check through VersionService and passes its JSON reply back through the
 * controller.
 */
package com.pelsazo.cti.c.cti.action;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.s.cti.VersionService;

import org.json.JSONObject;

public class doCheckVersion extends BaseAction {

	@Override
	public void actionRun(Object... args) {

		JSONObject res = VersionService.chkVer(ctrler.getCurrentActivity(),ctrler.context, ctrler.mHandler);
		ctrler.returnResult(res);

	}

}
