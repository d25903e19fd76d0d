package com.pelsazo.cti.s.cti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelsazo.cti.c.base.ClientContext;
import com.pelsazo.cti.m.bean.User;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.m.remoapi.RemoAPI;

public class loginService {
	
	/**
	 * jump.
	 * 
	 * @param sp
	 *            the sp
	 * @param mHandler
	 *            the m handler
	 * @param context
	 *            the context
	 */
	public static void welcomeJump(SharedPreferences sp, final Handler mHandler,
			final ClientContext context) {
		// 检查是否是第一次登录该程序，（可以作为引导信息使用）
		if (sp.getBoolean("isFirst", true)) {
			// 进入引导页面
			mHandler.sendEmptyMessage(0);
			return;
		} else if (sp.getBoolean("islogin", false)) {

			// Message 4 is posted from another thread, so it may arrive before or after message 1
			// or 2.
			new Thread() {
				public void run() {
					mHandler.sendEmptyMessage(4);
				}

			}.start();
			if (sp.getBoolean("isinit", false)) {
				// 进入登陆界面
				mHandler.sendEmptyMessage(1);

			} else {
				mHandler.sendEmptyMessage(2);
			}
		} else {
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Check ver.
	 */
	@Deprecated
	public static void checkVer() {
	}

	/**
	 * auth.
	 * 
	 * @param ccn
	 *            the ccn
	 * @param part
	 *            the part
	 * @param pass
	 *            the pass
	 * @return true, if successful
	 */
	public static boolean auth(String ccn, String part, String pass) {
		boolean isvalid = false;
		// Only checks that the three fields are non-empty; it does not contact the server.
		if (ccn.length() > 0 && part.length() > 0 && pass.length() > 0) {
			isvalid = true;
		}
		return isvalid;
	}

	/**
	 * login.
	 * 
	 * @param context
	 *            the context
	 * @param mHandler
	 *            the handler
	 * @param parmobj
	 *            ccn, part, pass, phone info
	 */
	public static void login(ClientContext context,
			final Handler mHandler, final Object[] parmobj) {
				// parmobj must hold four Strings in the order ccn, part, pass, push id; otherwise
				// the cast or the index fails.
				String ccn = (String) parmobj[0];
				String part = (String) parmobj[1];
				String pass = (String) parmobj[2];
				String push_id = (String) parmobj[3];

				RemoAPI remoapi = new RemoAPI(context);
				remoapi.login(ccn, part, pass, push_id);
	}

	/**
	 * @param currentactivity
	 * @param owner
	 * @param dbname
	 * @return
	 */

	public static User updateTime(Context currentactivity, String owner,
			String dbname) {

		return LDTDatabaseHelper.getInstance(currentactivity)
				.getUserInfoByOwner(owner);
	}
}
