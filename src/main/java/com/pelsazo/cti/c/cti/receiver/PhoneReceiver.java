/*
 * Handles phone-state broadcasts and, for a ringing call, looks up the incoming number in the CTI
 * data named by the UserInfo preferences. It then shows a floating pop-up with the number, its CTI
 * row, the contact and the customer.
 */
package com.pelsazo.cti.c.cti.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.o.util.tool.FloatUtil;
import com.pelsazo.cti.s.cti.CTIService;

/** On a ringing call from a number in the database, shows the caller's pop-up. */
public class PhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every state other than ringing, such as off-hook or idle, ends here.
		if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			return;
		}
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		CTI cti = CTIService.getCtiInfoByTel(number, sp, context);
		// A null row means the number has no entry, and nothing is shown.
		if (cti != null) {
			new FloatUtil(context, true).show(number, false, cti,
					CTIService.getContactInfoByconID(context, sp, cti.con_id),
					CTIService.getCustomerInfoBycuID(context, sp, cti.cu_id));
		}
	}
}
