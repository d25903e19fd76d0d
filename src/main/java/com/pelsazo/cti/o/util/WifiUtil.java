/*
 * Reports whether the device has a connected network, as the string "ok" or "no".
 */
package com.pelsazo.cti.o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {

	/** "ok" when a network is connected, "no" otherwise. */
	public static String HttpTest(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, and that case gives "no".
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? "ok" : "no";
	}
}
