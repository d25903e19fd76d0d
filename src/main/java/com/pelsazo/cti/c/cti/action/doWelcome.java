/*
 * Passes the preferences, handler and client context to loginService.welcomeJump, which does all
 * the work.
 */
package com.pelsazo.cti.c.cti.action;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.s.cti.loginService;

public class doWelcome extends BaseAction{

	@Override
	public void actionRun(Object... args) {

		loginService.welcomeJump(ctrler.sp, ctrler.mHandler,ctrler.context);
	
	}

}
