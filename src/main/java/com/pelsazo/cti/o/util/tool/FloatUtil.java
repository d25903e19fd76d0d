/*
 * Shows a caller pop-up over other windows, filled from a local contact and customer, a per-number
 * call record and a summary fetched in the background. show positions the window and decides
 * whether to replace the current pop-up. init inflates and fills the view and starts the fetch. A
 * handler then copies the fetched values into the view. Static fields hold the current pop-up and
 * contact, so one instance can close a pop-up left by another. The is flag switches to fixed
 * sample content, which is added once until closeShow.
 */
package com.pelsazo.cti.o.util.tool;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.bean.Customer;
import com.pelsazo.cti.m.bean.Record;
import com.pelsazo.cti.o.util.MD;
import com.pelsazo.cti.o.util.WifiUtil;
import com.pelsazo.cti.s.cti.RecordService;
import com.pelsazo.cti.v.extview.FloatView;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatUtil implements View.OnClickListener {

	private Context context;
	private WindowManager wm;
	private View tv;
	private Button floatCloseBtn, floatBtn;
	private NotificationManager notificationM;
	private CTI cti;
	private TextView companyTV, customerTV, personTV, positionTV, contractTV,
			recordTV, gnTV, recordInfoTV, contractInfoTV, gnInfoTV,chenweiTV;

	private String contract_sum = "", gn_sum = "", last_touch = "";
	/**
	 * This is static so that show in any instance can tell whether this caller is already on
	 * screen.
	 */
	private static Contact con = null;
	// the caller's pop-up now on screen, closed when the next caller's replaces it
	private static View conView = null;

	private static final String key = "KEY_HERE";
	private static final String action = "ENCODE";
	/**
	 * isYanshi stops the sample pop-up from being added twice. floatRecord decides whether init
	 * counts the call.
	 */
	public static boolean isfloat = false, isYanshi = false,floatRecord=true;
	private SharedPreferences sp;
	
	public FloatUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
	public FloatUtil(Context context,boolean floatRecord) {
		// floatRecord is static, so this value holds for later instances too, including those made
		// by the other constructor.
		this.floatRecord=floatRecord;
		this.context = context;
		sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	public void show(String incomingNumber, boolean is, CTI cti, Contact contact, Customer customer) {

		this.cti = cti;
		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// FloatView.params is one object reached through a static field, so these settings also
		// reach any other code using it.
		WindowManager.LayoutParams params = FloatView.params;
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.RGBA_8888;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 透明度
		params.alpha = 25;

		params.gravity = Gravity.LEFT | Gravity.TOP;
		// With a 480-pixel-wide screen, x is 75 and y is 125. The Activity cast means sample mode
		// needs an Activity context.
		if (is) {
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int width = display.getWidth();
			System.out.println(height + "   " + width);
			params.x = (width - 230) / 2 - 50;
			params.y = (width - 230) / 2;
			System.out.println((width - 230) / 2 + "    dddffd");
		} else {
			params.x = 100;
			params.y = 50;
		}

		createNotification();

		if (is) {
			if (!isYanshi) {
				init(is, incomingNumber, cti, contact, customer);
				wm.addView(tv, params);
				isYanshi = true;
			}
		} else {
			// The pop-up is rebuilt when none is recorded, when the new contact is null, or when
			// the name differs. Another call from the same caller keeps the current pop-up.
			if (con == null || contact == null || !con.name.equals(contact.name)) {
				FloatView.close(context, conView);
				init(is, incomingNumber, cti, contact, customer);
				wm.addView(tv, params);
				isfloat = true;
				con = contact;
				conView = tv;
			}
		}
	}

	/**
	 * Posts a reminder once the last contact update is at least 10 days old. It is skipped if a
	 * reminder was posted fewer than 3 days ago, unless getDaysSince returns -1.
	 */
	public void createNotification() {

		// 创建通知
		try {
			int date = DateUtil.getDaysSince(sp.getString("downupDate", ""));
			if (date >= 10) {
				int dates = DateUtil.getDaysSince(sp.getString("floatDate", ""));
				if (dates >= 3 || dates == -1) {
					NotificationManager notificationM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent notifyIntent = new Intent(context, InfoActivity.class);
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
					Notification notify = new Notification();
					notify.icon = R.drawable.icon;
					notify.tickerText = "来电通提醒您";
					notify.flags = Notification.FLAG_AUTO_CANCEL;
					notify.defaults = Notification.DEFAULT_SOUND;
					notify.setLatestEventInfo(context, "来电通提醒您", "您有" + date + "天没有更新联系人了", appIntent);
					// Id 0 makes each reminder replace the previous one. Saving today's date
					// restarts the 3-day wait.
					notificationM.notify(0, notify);
					sp.edit().putString("floatDate", DateUtil.getDate()).commit();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites tv and every view field, so closeShow and the handler act on the newest view.
	 */
	public void init(boolean is, final String number, final CTI cti, Contact contact, Customer customer) {

		tv = LayoutInflater.from(context).inflate(R.layout.float_layout, null);
		floatCloseBtn = (Button) tv.findViewById(R.id.floatCloseIB);
		floatBtn = (Button) tv.findViewById(R.id.floatBtn);
		companyTV = (TextView) tv.findViewById(R.id.floatCompassTV);
		customerTV = (TextView) tv.findViewById(R.id.floatCustomerTV);
		personTV = (TextView) tv.findViewById(R.id.floatPerponTV);
		positionTV = (TextView) tv.findViewById(R.id.floatPositionTV);

		contractTV = (TextView) tv.findViewById(R.id.floatContractTV);
		recordTV = (TextView) tv.findViewById(R.id.floatRecordTV);
		gnTV = (TextView) tv.findViewById(R.id.floatGnTV);

		recordInfoTV = (TextView) tv.findViewById(R.id.floatRecordInfoTV);
		chenweiTV = (TextView) tv.findViewById(R.id.floatChenweiTV);
		contractInfoTV = (TextView) tv.findViewById(R.id.floatContractInfoTV);
		gnInfoTV = (TextView) tv.findViewById(R.id.floatGnInfoTV);
		if(contact!=null){
			positionTV.setText(contact.department + contact.headship);
			personTV.setText(contact.name);
			chenweiTV.setText(contact.appellation);
		}
		if(customer!=null){
			companyTV.setText(customer.cu_name);
			customerTV.setText(customer.type);
		}
		
		// 演示数据
		if (is) {
			companyTV.setText("上海飞奥德有限公司");
			customerTV.setText("潜在客户");
			personTV.setText("张柳");
			chenweiTV.setText("小姐");
			positionTV.setText("采购部采购经理");
			contractTV.setText("合约：");
			contractInfoTV.setText("￥12,350.00");
			gnTV.setText("回款：");
			gnInfoTV.setText("￥10,350.00");
			recordTV.setText("历史：");
			recordInfoTV.setText("来电咨询是否可以上门培训.2012-07-28");

			floatBtn.setEnabled(false);
		} else {
			// The first call from a number creates a record with the current time and count "1". A
			// repeat call passes the stored record to RecordService.update.
			if(floatRecord){
				Record record=new Record();
				record.number=number;
				Record records = RecordService.selectRecord(context, sp, number);
				if(records==null){
					Date date = new Date(); 
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String dateFormat = format.format(date); 
					record.time=dateFormat;
					record.count="1";
					 RecordService.create(context, record, sp);
				} else {
					RecordService.update(context, records, sp);
				}	
			}
		
			if (WifiUtil.HttpTest(context).equals("ok"))
			{
				gnTV.setText("正在获取信息，请稍等...");
				// The fetch runs off the main thread. Results reach the views through the three
				// fields and handler messages, because views may only change on the main thread.
				new Thread() {
					public void run() {
						super.run();
						// The stored user, cominput and pass must exist. URLEncoder.encode on a
						// missing value throws, and the thread ends with message 2.
						String strS = "key=cust_summ&telno=" + number + "&user=" +
									  URLEncoder.encode(sp.getString("user", null)) + "&cominput="+ 
									  URLEncoder.encode(sp.getString("cominput", null)) + "&pass=" + 
									  URLEncoder.encode(sp.getString("pass", null)) + "&cu_id=" + cti.cu_id + "&con_id=" + cti.con_id;
						String url = "http://www.crm-service.example/inf2/d.xt";
						Map<String,String> map = new HashMap<String, String>();
						map.put("action", strS);
						try {
							String str = HttpUtil.getHttpUtil().post(url,map);
							System.out.println(str);
							JSONObject json = new JSONObject(str);
							System.out.println(json.getInt("ok"));
							// The reply needs ok equal to 1 and a core_data string that is itself
							// JSON holding the three sums. A missing key throws JSONException,
							// which also leads to message 2.
							if (json.getInt("ok") == 1) {
								System.out.println(json.getString("new_stamp"));
								JSONObject coreData = new JSONObject(json.getString("core_data"));
								contract_sum = coreData.getString("contract_sum");
								gn_sum = coreData.getString("gn_sum");
								last_touch = coreData.getString("last_touch");

								handler.sendEmptyMessage(0);
							} else
								handler.sendEmptyMessage(1);
						} catch (RuntimeException e) {
							System.out.println("IIIIIII");
							handler.sendEmptyMessage(2);
						} catch (JSONException e) {
							System.out.println("IIISSSSIIII");
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							handler.sendEmptyMessage(2);
							System.out.println("IIIII222II");
							e.printStackTrace();
						}
					};
				}.start();
			}
			else
			{
				gnTV.setText("如果您手机使用wifi或者联通3G网络，客户来电时您会获得更多信息！");
			}
		}
		floatBtn.setOnClickListener(this);
		floatCloseBtn.setOnClickListener(this);
		// Returning false leaves the event unconsumed after FloatView handles it.
		tv.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				FloatView.onTouchEvent(event, tv);
				return false;
			}
		});
	}

	/**
	 * Clearing isYanshi lets the sample pop-up be shown again.
	 */
	public void closeShow() {
		isYanshi = false;
		FloatView.close(context, tv);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floatCloseIB:
			// Clearing con makes the next show for the same caller build a new pop-up.
			con = null;
			closeShow();
			break;
		case R.id.floatBtn:
			String strS = "user=" + sp.getString("user", null) + "&cominput=" + 
					      sp.getString("cominput", null) + "&pass=" + 
					      sp.getString("pass", null) + "&id=" + cti.cu_id + "&dtname=customer";
			// The query passes through MD.decode with the fixed key and action, and newlines are
			// stripped before URL-encoding.
			String URL = "http://www.crm-service.example/inf2/smartv.xt" + "?action=" + URLEncoder.encode(MD.decode(strS, key, action).replace("\n", ""));
			Uri uri = Uri.parse(URL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Starting an activity from the application context requires NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * The handler is built without a Looper argument, so it runs on the thread that created this
	 * FloatUtil. What 0 shows the fetched sums, 1 marks a reply whose ok is not 1, and 2 shows the
	 * network hint.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				
				contractTV.setText("合约：");
				recordTV.setText("历史：");
				gnTV.setText("回款：");

				contractInfoTV.setText(contract_sum);
				gnInfoTV.setText(gn_sum);
				recordInfoTV.setText(last_touch);
				break;
			case 1:
				gnTV.setText("解析数据失败");
				break;
			case 2:
				gnTV.setText("您手机的网络信号不太好，很遗憾无法为您展示更多信息。");
				break;
			default:
				break;
			}
		};
	};
}
