/*
 * Starts the doWelcome action and routes on its code. Code 0 clears isFirst and opens login, 3
 * opens login, 1 opens info, and 2 runs the download screen for a result and then opens info. Code
 * 4 starts a version check. Its JSONObject reply comes back on mHandler and may open an update
 * dialog. If the user accepts, ctrler.handler is replaced before doDownApk starts, so the
 * downloaded APK file reaches that handler and opens the installer.
 */
package com.pelsazo.cti.c.cti.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.BaseActivity;
import com.pelsazo.cti.s.cti.VersionService;

import java.io.File;

import org.json.JSONObject;

/**
 * The launcher: routes on loginService.welcomeJump to the login, download or info screen, and
 * offers a newer version of the app when the server has one.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.welcome);
		ctrler.doAction("cti.action.doWelcome");
		// Set after doAction for the same reason as on the login screen: the action's thread
		// starts only after this method has returned.
		ctrler.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A message whose obj is a JSONObject is handled as a version reply before the
				// code switch, whatever its what is.
				if (msg.obj instanceof JSONObject) {
					offerUpdate((JSONObject) msg.obj);
					return;
				}
				switch (msg.what) {
				case 0:
					ctrler.sp.edit().putBoolean("isFirst", false).commit();
					routeTo(LoginActivity.class);
					break;
				case 1:
					routeTo(InfoActivity.class);
					break;
				case 2:
					ctrler.dropToForResult(DownAndUpActivity.class, "down", 1);
					break;
				case 3:
					routeTo(LoginActivity.class);
					break;
				case 4:
					ctrler.doAction("cti.action.doCheckVersion");
					break;
				}
			}
		};
	}

	private void routeTo(Class<?> cls) {
		ctrler.jumpTo(cls);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			routeTo(InfoActivity.class);
		}
	}

	/** Asks on the current screen for the server's newer version, then downloads and installs it. */
	private void offerUpdate(JSONObject res) {
		// A missing ok or ver reads as 0 and offers nothing. With ok 1, ver 5 and installed
		// versionCode 4, the dialog shows. With ver 4 it does not.
		if (res.optInt("ok") != 1 || res.optInt("ver") <= VersionService.versionCode(this)) {
			return;
		}
		new AlertDialog.Builder(ctrler.getCurrentActivity()).setTitle("版本更新")
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Installed before doDownApk so the download's messages have a target.
						// Only a File message acts, and any other obj is ignored.
						ctrler.handler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.obj instanceof File) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile((File) msg.obj),
											"application/vnd.android.package-archive");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									ctrler.getCurrentActivity().startActivity(intent);
								}
							}
						};
						ctrler.doAction("cti.action.doDownApk");
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
