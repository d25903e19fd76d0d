/*
 * Starts the APK download through VersionService, using the shared context and the controller's
 * handler.
 */
package com.pelsazo.cti.c.cti.action;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.s.cti.VersionService;

public class doDownApk extends BaseAction {

	@Override
	public void actionRun(Object... args) {

		VersionService.downapk(ctrler.context, ctrler.handler);
	}

}
