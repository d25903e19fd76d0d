package com.pelsazo.cti.o.util.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	/** The phone's IMEI, or "" where the system does not give it. */
	public static String getIMEI(Context c) {
		try {
			String imei = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
