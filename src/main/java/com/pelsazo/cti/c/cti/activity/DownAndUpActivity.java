/*
 * Runs a data download or update and shows its progress step by step. setContent picks the opening
 * texts from the "parm" extra, sets the static parse flag and starts "cti.action.doDownAndUp". It
 * then installs a handler on ctrler.mHandler that updates the static views from each message's
 * JSON payload and from its what code. parse stays true until the handler sees code 12, 3, 9 or 8,
 * and onKeyDown reads it to guard the back key. A screen-bright wake lock is taken in setContent
 * and onRestart and given up in onStop and onDestroy.
 */
package com.pelsazo.cti.c.cti.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.BaseActivity;
import com.pelsazo.cti.o.util.tool.DateUtil;
import com.pelsazo.cti.o.util.tool.ParseFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownAndUpActivity extends BaseActivity {
	/**
	 * Holds the "parm" extra: "down" or "up" picks the opening texts, and any other value or no
	 * extra leaves the layout's own texts.
	 */
	private String comein;
	Intent intent;

	/**
	 * Static, so it is shared across instances and is still readable after this screen finishes.
	 */
	public static boolean parse;
	/**
	 * These views are static and are reassigned on each setContent, so the handler always writes
	 * to the latest screen's views.
	 */
	public static TextView status;
	public static TextView downinfo1;
	public static TextView downinfo2;
	public static TextView downinfo3;
	public static TextView downinfo4;
	public static TextView downinfo5;
	public static TextView downprompt;
	public static ImageView image1;
	public static ImageView image2;
	public static ImageView image3;
	public static ImageView image4;
	public static ImageView image5;
	public static ProgressBar progressBar2;
	public static ProgressBar progressBar3;
	public static ProgressBar progressBar4;
	public static ProgressBar progressBar5;
	public static Button btn;
	/**
	 * Set to null after release so that onStop followed by onDestroy does not release it twice.
	 */
	PowerManager.WakeLock mWakeLock;

	@SuppressWarnings("deprecation")
	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.downandup1);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock has no timeout, so the screen stays bright until onStop releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();
		intent = getIntent();
		status = (TextView) findViewById(R.id.status);
		downinfo1 = (TextView) findViewById(R.id.downinfo1);
		downinfo2 = (TextView) findViewById(R.id.downinfo2);
		downinfo3 = (TextView) findViewById(R.id.downinfo3);
		downinfo4 = (TextView) findViewById(R.id.downinfo4);
		downinfo5 = (TextView) findViewById(R.id.downinfo5);
		downprompt = (TextView) findViewById(R.id.downprompt);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar5 = (ProgressBar) findViewById(R.id.progressBar4);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);

		// Only the first step's views start out visible, and the handler reveals the later steps'
		// images and bars as the run moves on.
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		image4.setVisibility(View.GONE);
		image5.setVisibility(View.GONE);

		// This green marks a step as reached, and the same argb value is used for every finished
		// step below.
		downinfo1.setTextColor(Color.argb(255, 47, 200, 11));
		progressBar3.setVisibility(View.GONE);
		progressBar4.setVisibility(View.GONE);
		progressBar5.setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.qd);
		btn.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			comein = (String) bundle.getSerializable("parm");

		}
		if (comein != null && comein.equals("down")) {
			status.setText("过程中，请稍候…");
		} else if (comein != null && comein.equals("up")) {
			status.setText("检测更新中，请稍候...");
			downinfo1.setText("启动下载更新");
			downinfo5.setText("更新完毕");
		}
		// parse is set before the action starts, so the back-key guard is already active during
		// the first message.
		parse = true;
		ctrler.doAction("cti.action.doDownAndUp");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED is returned whether the run succeeded or not.
				setResult(RESULT_CANCELED, intent);
				DownAndUpActivity.this.finish();
			}
		});
		ctrler.mHandler = new Handler() {
			// total lives in the handler, so it keeps its value between messages.
			private int total = 0;
			private String err;

			public void handleMessage(Message msg) {
				// A message can carry both a JSON obj and a what code, and both parts are handled:
				// JSON first, then the switch.
				if (msg.obj != null) {
					try {
						JSONObject j = (JSONObject) msg.obj;
						String type = j.getString("type");
						// A missing key makes getString throw JSONException, which skips the rest
						// of the JSON part, but the switch below still runs.
						if (type.equals("df")) {
							String stat = j.getString("stat");
							String err = j.getString("err");
							String jd = j.getString("jd");
							if (stat.length() > 0) {
								// "begin" ticks step 3 and moves the spinner to step 4, and "end"
								// ticks step 4 and moves it to step 5.
								if (stat.equals("begin")) {
									image3.setVisibility(View.VISIBLE);
									progressBar3.setVisibility(View.GONE);
									status.setText("过程中，请稍候…");
									downinfo3.setTextColor(Color.argb(255, 47,
											200, 11));
									progressBar4.setVisibility(View.VISIBLE);
								} else if (stat.equals("end")) {
									image4.setVisibility(View.VISIBLE);
									status.setText("下载完成...");
									downinfo4.setTextColor(Color.argb(255, 47,
											200, 11));
									progressBar4.setVisibility(View.GONE);
									progressBar5.setVisibility(View.VISIBLE);
								} else if (stat.equals("downloading")) {
									if (jd.length() > 0) {
										downinfo3.setText("下载数据：" + jd + "%");
									}
								}
							}
							// A non-empty err is toasted whatever stat says.
							if (err.length() > 0) {
								Toast.makeText(ctrler.getCurrentActivity(),
										err, Toast.LENGTH_LONG).show();
							}
						} else if (type.equals("pf")) {
							String stat = j.getString("stat");
							String jd = j.getString("jd");
							if (stat.length() > 0) {
								status.setText("过程中,请稍候...");
							}
							if (jd.length() > 0) {
								downinfo4.setText("处理数据：" + jd + "%");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				switch (msg.what) {
				case 16:
					image2.setVisibility(View.VISIBLE);
					// A non-numeric "total" or "done" makes parseInt throw NumberFormatException,
					// which nothing here catches.
					String step = ctrler.context.getDownJson("step");
					progressBar2.setVisibility(View.GONE);
					downinfo2.setTextColor(Color.argb(255, 47, 200, 11));
					progressBar3.setVisibility(View.VISIBLE);
					total = Integer.parseInt(ctrler.context
							.getDownJson("total"));
					int done = Integer
							.parseInt(ctrler.context.getDownJson("done"));
					// With total 0 the step text minus its first four characters is shown, so
					// "abcdXYZ" shows "XYZ", and a step shorter than four characters makes
					// substring throw. With total 120 and done 30, the status reads 数据总数120,已获取30
					// and ParseFileUtil receives 120.
					if (total == 0) {
						String s = step.substring(4, step.length());
						status.setText(s);
					} else {
						status.setText("数据总数" + total + ",已获取" + done);
						ParseFileUtil.setTotalContact(total);
					}
					break;

				case 19:
					image2.setVisibility(View.VISIBLE);
					progressBar2.setVisibility(View.GONE);
					downinfo2.setTextColor(Color.argb(255, 47, 200, 11));
					progressBar3.setVisibility(View.VISIBLE);
					break;

				case 17:
					ctrler.doAction("cti.action.doDownAndUp");
					break;
				case 20:
					// A positive arg1 is shown as a percentage, any negative arg1 is shown as
					// 100%, and zero leaves the text as it is.
					if (msg.arg1 > 0) {
						downinfo4.setText("处理数据：" + msg.arg1 + "%");
					} else if (msg.arg1 < 0) {
						downinfo4.setText("处理数据：" + 100 + "%");
					}
					break;

				case 12:
					parse = false;
					status.setText("没有网络");
					btn.setVisibility(View.VISIBLE);
					progressBar2.setVisibility(View.GONE);
					break;

				// This assigns the handler's err field, not the local err declared in the "df"
				// branch.
				case 3:
					err = ctrler.context.getDownJson("errmsg");
					parse = false;
					Toast.makeText(ctrler.getCurrentActivity(), err,
							Toast.LENGTH_LONG).show();
					// A message starting with the login-error prefix, or equal to the exact expiry
					// text, sends the user to LoginActivity.
					if (err.startsWith("登录错误")
							|| err.equals("CRM登录提示[#21]：服务过期。")) {
						ctrler.jumpTo(LoginActivity.class);
					}
					break;
				// parse is not cleared here, so the back key still asks for confirmation.
				case 18:
					progressBar2.setVisibility(View.GONE);
					progressBar3.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
					status.setText("数据获取失败,请重新操作。");
					status.setTextColor(Color.RED);
					break;
				case 15:
					status.setText("正在进行文件解压");
					break;

				case 9:
					parse = false;
					// The no-data texts are shown only if downinfo1 still holds one of the two
					// start labels.
					if (downinfo1.getText().equals("启动")
							|| downinfo1.getText().equals("启动下载更新")) {
						status.setText("没有要更新的数据");
						statusUpdateIfNeeded(false);
					}
					btn.setVisibility(View.VISIBLE);
					progressBar2.setVisibility(View.GONE);
					progressBar3.setVisibility(View.GONE);
					break;
				// Success stores today's date under "downupDate", which InfoActivity reads to
				// count the days since the last update.
				case 8:
					image5.setVisibility(View.VISIBLE);
					parse = false;
					status.setText("完成！");
					downinfo5.setTextColor(Color.argb(255, 47, 200, 11));
					btn.setVisibility(View.VISIBLE);
					statusUpdateIfNeeded(true);
					ctrler.context.sp.edit()
							.putString("downupDate", DateUtil.getDate()).commit();
					progressBar5.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * true shows the finish prompt, and false also hides steps 3 to 5, so only the no-data prompt
	 * remains.
	 */
	protected void statusUpdateIfNeeded(boolean isDataUpdate) {
		if (isDataUpdate) {
			downprompt.setText("完成，点“确定”开始使用");
			downprompt.setTextColor(Color.argb(255, 47, 200, 11));
		} else {
			downinfo3.setVisibility(View.GONE);
			downinfo4.setVisibility(View.GONE);
			downinfo5.setVisibility(View.GONE);
			downprompt.setText("没有要更新的数据，点“确定”返回");
			downprompt.setTextColor(Color.argb(255, 47, 200, 11));
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onRestart() {
		super.onRestart();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a run is active the dialog is shown and the key is not passed on, so only the
			// dialog's OK leaves the screen.
			if (parse) {
				Dialog dialog = new AlertDialog.Builder(DownAndUpActivity.this)
						.setTitle("提示")
						.setMessage("数据处理将转移到后台进行，您确定要返回吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// OK only finishes this screen and sends no call to stop
										// the running action.
										DownAndUpActivity.this.finish();
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).create();
				dialog.show();// 显示对话框
				return true;
			}
		}
		// Other keys, and the back key when parse is false, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
