/*
 * Loads a contact for the class of the first argument and posts it to the controller's handler as
 * the message object, leaving what at 0.
 */
package com.pelsazo.cti.o.test;

import android.os.Message;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.m.bean.Contact;

public class doTest extends BaseAction{

	@Override
	public void actionRun(Object ... parmobj) {
		Object vo = parmobj[0];
		Contact con = TestService.selectContact(ctrler.getCurrentActivity(), vo,ctrler.sp.getString("DBName", "text.db"));
          Message mes=ctrler.handler.obtainMessage();
		mes.obj=con;
		mes.sendToTarget();
	}
}
