/*
 * Checks and fetches app updates. chkVer posts key=ver with the installed versionCode to the Sync
 * URL, stores the raw reply in the context and returns it parsed. downapk reads the url field of
 * that stored reply, so chkVer must run first. It then downloads the APK through RemoAPI.downFile,
 * which sends progress to the handler, and finally sends the APK File to the same handler.
 */
package com.pelsazo.cti.s.cti;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import com.pelsazo.cti.c.base.ClientContext;
import com.pelsazo.cti.m.remoapi.RemoAPI;
import com.pelsazo.cti.o.util.tool.HttpUtil;
import com.pelsazo.cti.o.util.tool.RuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService {

	/** Asks the server for the newest version (key=ver with this app's versionCode). */
	public static JSONObject chkVer(Activity activity, ClientContext context, Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "key=ver&ver=" + versionCode(activity));
		String reply;
		try {
			reply = HttpUtil.getHttpUtil().post(context.getSystemProperty("Sync"), map);
		} catch (RuntimeException e) {
			// A failed post is treated as an empty reply, not thrown.
			reply = "";
		}
		// The reply is stored even when empty, because downapk reads its url from here.
		context.setRemoResJson(reply);
		try {
			return new JSONObject(reply);
		} catch (JSONException e) {
			// Unparseable text gives an empty object, whose optInt fields read as 0.
			return new JSONObject();
		}
	}

	public static int versionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	/** Downloads the APK named in the last version reply and hands its File to the handler. */
	public static void downapk(ClientContext context, Handler handler) {
		String url = context.getRemoResJson("url");
		String dir = Environment.getExternalStorageDirectory() + "/xtools/ldt/apk/";
		// The file name is the text after the last slash, for example ".../cti-2.apk" gives
		// "cti-2.apk".
		String filename = url.substring(url.lastIndexOf('/') + 1);
		try {
			// Size "0" makes the progress messages carry an empty jd.
			new RemoAPI(context).downFile(url, dir, filename, handler, "0");
		} catch (IOException e) {
			return; // downFile has told the handler
		}
		File apk = new File(dir, filename);
		// The File is sent only if the download left the file in place.
		if (apk.exists()) {
			android.os.Message msg = handler.obtainMessage();
			msg.obj = apk;
			msg.sendToTarget();
		}
	}
}
