package com.pelsazo.cti.c.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's one controller: settings, the current screen, the handlers that screens listen on,
 * and the actions (classes under com.pelsazo.cti.c.) that they start.
 */
public class Ctrler {

	private static Ctrler instance;

	public ClientContext context;
	public SharedPreferences sp;
	/**
	 * mHandler receives returnResult's messages and each screen replaces it; handler carries the
	 * APK download and field-edit messages.
	 */
	public Handler mHandler;
	public Handler handler;
	private Activity currentActivity;

	private Ctrler(Context c) {
		sp = c.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		Properties pro = new Properties();
		try {
			// A missing or unreadable config.properties is only printed, and the controller starts
			// with empty properties.
			InputStream in = c.getAssets().open("config.properties");
			pro.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		context = new ClientContext();
		context.setConfigProperties(pro, sp);
	}

	public static synchronized Ctrler getInstance(Context c) {
		if (instance == null) {
			// The application context, so the singleton never holds on to a finished screen.
			instance = new Ctrler(c.getApplicationContext());
		}
		return instance;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * Runs com.pelsazo.cti.c.{name} on a new thread, once the calling screen method has returned,
	 * so that the screen's mHandler, set just after this call, receives its messages.
	 */
	public void doAction(String name, final Object... args) {
		try {
			final BaseAction action = (BaseAction) Class.forName("com.pelsazo.cti.c." + name)
					.getDeclaredConstructor().newInstance();
			action.ctrler = this;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					new Thread() {
						public void run() {
							action.actionRun(args);
						}
					}.start();
				}
			});
		} catch (ReflectiveOperationException e) {
			// An unknown name, or a class without an accessible no-argument constructor, fails
			// here on the caller's thread, before any thread starts.
			throw new IllegalArgumentException("no action " + name, e);
		}
	}

	public void returnResult(Object result) {
		// The message's what stays 0, so receivers tell these results apart by obj.
		android.os.Message msg = mHandler.obtainMessage();
		msg.obj = result;
		msg.sendToTarget();
	}

	public void jumpTo(Class<?> cls) {
		// Needs a current screen; before any screen has been created this is null.
		currentActivity.startActivity(new Intent(currentActivity, cls));
	}

	public void dropToForResult(Class<?> cls, String parm, int requestCode) {
		Intent intent = new Intent(currentActivity, cls);
		intent.putExtra("parm", parm);
		currentActivity.startActivityForResult(intent, requestCode);
	}
}
