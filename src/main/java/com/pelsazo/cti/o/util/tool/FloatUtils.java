/*
 * Shows a floating panel over other windows through the WindowManager, using the layout parameters
 * held by FloatView. show sets those parameters, removes a panel this instance still has on
 * screen, then calls init to inflate a fresh view and wire its buttons and touch forwarding; the
 * new view is added only when its flag is true. The static isYanshi flag, shared by all instances,
 * records that a panel was added and is cleared by closeShow, which hands removal to
 * FloatView.close. The close button clears the static contact before closing.
 */
package com.pelsazo.cti.o.util.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsazo.cti.R;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.v.extview.FloatView;

public class FloatUtils implements OnClickListener {
	private WindowManager wm;
	public static boolean isYanshi = false;
	public static boolean isfloat = false;
	private static Contact con = null;
	private EditText et;
	private Button floatCloseBtn, floatBtn;
	private View tv;
	private SharedPreferences sp;
	private TextView companyTV, customerTV, personTV, positionTV;
	private Context context;

	public FloatUtils(Context context) {
		this.context = context;
		sp = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	public void show(boolean is) {
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// FloatView.params is a shared static object, so every value set below changes it for
		// FloatView as well.
		LayoutParams params = FloatView.params;
		params.type = LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.RGBA_8888;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.alpha = 25.0f;
		params.gravity = Gravity.LEFT | Gravity.TOP;

		if (is) {
			// The context must be an Activity here; any other context fails this cast.
			Display d = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			final int sHeight = d.getHeight();
			final int sWidth = d.getWidth();
			System.out.println(sHeight + "   " + sWidth);
			// For a width of 1080, (1080 - 230) / 2 is 425, so x is 375 and y is 425.
			params.x = (sWidth - 230) / 2 - 50;
			params.y = (sWidth - 230) / 2;
			System.out.println((sWidth - 230) / 2 + "    dddffd");
		} else {
			params.x = 100;
			params.y = 50;
		}
		// The panel this instance shows is removed before init replaces tv with a new view.
		if (tv != null && tv.isShown()) {
			System.out.println(tv + " ++++++++++++++++++++" + tv.isShown());
			wm.removeView(tv);
			isYanshi = false;
		}
		init(is);

		// isYanshi stops a second add until closeShow, or the removal above, clears it.
		if (is && !isYanshi) {
			wm.addView(tv, params);
			isYanshi = true;
		}
	}

	public void init(boolean is) {
		// Each call inflates a new view and drops the reference to the previous one, which is why
		// show removes a visible panel first.
		tv = LayoutInflater.from(context).inflate(R.layout.float_layouts, null);
		floatCloseBtn = (Button) tv.findViewById(R.id.floatCloseIB);
		floatBtn = (Button) tv.findViewById(R.id.floatBtn);
		companyTV = (TextView) tv.findViewById(R.id.floatCompassTV);
		customerTV = (TextView) tv.findViewById(R.id.floatCustomerTV);
		personTV = (TextView) tv.findViewById(R.id.floatPerponTV);
		positionTV = (TextView) tv.findViewById(R.id.floatPositionTV);
		et = (EditText) tv.findViewById(R.id.et);
		// When is is true the panel gets fixed sample text and its action button is disabled.
		if (is) {
			// demo data
			companyTV.setText("示例商贸集团");
			customerTV.setText("潜在客户");
			personTV.setText("王五");
			positionTV.setText("采购部采购经理");
			floatBtn.setEnabled(false);
		}
		floatBtn.setOnClickListener(this);
		floatCloseBtn.setOnClickListener(this);
		tv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				FloatView.onTouchEvent(event, tv);
				// Returning false leaves the event unconsumed after FloatView has seen it.
				return false;
			}
		});
	}

	public void closeShow() {
		isYanshi = false;
		FloatView.close(context, tv);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Message.FLOAT_CUSTOMER_SUCCESS:
				break;
			case Message.FLOAT_CUSTOMER_FAIL:
				break;
			case Message.FLOAT_CUSTOMER_ERROR:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floatCloseIB:
			// con is static, so clearing it affects every instance.
			con = null;
			closeShow();
			break;
		default:
			break;
		}
	}
}
