/*
 * Simulates incoming calls by broadcasting phone-state changes and checks the floating pop-up
 * windows the app adds. A first test covers the caller fields read from the downloaded database,
 * the figures fetched from the stub, dragging, the CRM link button, closing and the per-number
 * record count. Other tests cover a caller with no contact row, an unknown number, an unreachable
 * server with stale data, the records list and the demo panels. A pop-up is any window holding
 * floatCompassTV. ring and popupText are reused by LoginTest and StartExample.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.InfoTest.text;
import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsazo.cti.c.cti.activity.FloatRecordActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.MD;
import com.pelsazo.cti.o.util.tool.FloatUtil;
import com.pelsazo.cti.o.util.tool.FloatUtils;
import com.pelsazo.cti.s.cti.CTIService;
import com.pelsazo.cti.v.extview.FloatView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PopupTest extends AppCase {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void ring(String number) {
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Idling the main looper lets the receiver run and the pop-up be added before ring
		// returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The pop-ups now on screen. */
	static List<View> popups() {
		return windowsWith(R.id.floatCompassTV);
	}

	static String popupText(int id) {
		// Reads from the first pop-up only, and throws IndexOutOfBoundsException when none is
		// showing.
		return ((TextView) popups().get(0).findViewById(id)).getText().toString();
	}

	static String count(String number) {
		// The call count is held as a string, so callers compare against "1", "2" and so on.
		return LDTDatabaseHelper.getInstance(app()).getRecordInfoByNumber(number).count;
	}

	@Test
	public void ringingCallShowsTheCallerWithTheServersFigures() throws Exception {
		loginAndDownload();
		ring("13800138000");
		assertEquals(1, popups().size());
		assertEquals("华东贸易有限公司", popupText(R.id.floatCompassTV));
		assertEquals("正式客户", popupText(R.id.floatCustomerTV));
		assertEquals("王明", popupText(R.id.floatPerponTV));
		assertEquals("先生", popupText(R.id.floatChenweiTV));
		// Department and headship are joined with no separator: 采购部 + 经理.
		assertEquals("采购部经理", popupText(R.id.floatPositionTV));
		// The figures come from the server asynchronously, unlike the fields above, which are
		// already set when ring returns.
		waitFor(() -> popupText(R.id.floatContractInfoTV).equals("￥15,500.00"));
		assertEquals("￥11,500.00", popupText(R.id.floatGnInfoTV));
		assertEquals("来电咨询是否可以上门培训.2026-11-20", popupText(R.id.floatRecordInfoTV));
		assertEquals("1", count("13800138000"));

		int x = FloatView.params.x, y = FloatView.params.y;
		// A touch below the pop-up's views reaches the pop-up itself, which drags its window.
		popups().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5000, 0));
		// The touch moves from (10, 5000) to (40, 5020), so the window's params must shift by 30
		// and 20.
		popups().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 5020, 0));
		assertEquals(x + 30, FloatView.params.x);
		assertEquals(y + 20, FloatView.params.y);

		popups().get(0).findViewById(R.id.floatBtn).performClick();
		Uri crm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
		assertEquals("/inf2/smartv.xt", crm.getPath());
		assertEquals("user=zhangsan&cominput=demo&pass=123456&id=1&dtname=customer",
				MD.decode(URLDecoder.decode(crm.getEncodedQuery().substring(7), "UTF-8"), "KEY_HERE", "DECODE"));

		popups().get(0).findViewById(R.id.floatCloseIB).performClick();
		assertTrue(popups().isEmpty());
		// After a close, a second ring from the same number raises its count from 1 to 2.
		ring("13800138000");
		assertEquals("2", count("13800138000"));
	}

	@Test
	public void aNewCallerReplacesThePopupEvenWithNoContactRow() throws Exception {
		loginAndDownload();
		ring("13800138000");
		// Shows a pop-up directly for a number with no contact row, so the person field is empty.
		// A new ring must replace it rather than add a second window.
		new FloatUtil(app(), true).show("13912345678", false,
				CTIService.getCtiInfoByTel("13912345678", ctrlerPrefs(), app()), null, null);
		assertEquals(1, popups().size());
		assertEquals("", popupText(R.id.floatPerponTV));
		ring("02161234567");
		assertEquals(1, popups().size());
		assertEquals("李丽", popupText(R.id.floatPerponTV));
	}

	@Test
	public void unknownNumberUnreachableServerAndOldData() throws Exception {
		loginAndDownload();
		ring("13000000000");
		// An unknown number shows no pop-up and stores no record.
		assertTrue(popups().isEmpty());
		assertNull(LDTDatabaseHelper.getInstance(app()).getAllRecords());

		stub.stop(0);
		ctrlerPrefs().edit().putString("downupDate",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 10 * 86400000L))).commit();
		ring("13912345678");
		waitFor(() -> popupText(R.id.floatGnTV).equals("您手机的网络信号不太好，很遗憾无法为您展示更多信息。"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void recordsListTheCallsAndReshowThePopupWithoutRecording() throws Exception {
		loginAndDownload();
		FloatRecordActivity empty = Robolectric.buildActivity(FloatRecordActivity.class).setup().get();
		waitFor(() -> "没有弹屏记录".equals(ShadowToast.getTextOfLatestToast()));

		ring("13912345678");
		popups().get(0).findViewById(R.id.floatCloseIB).performClick();
		// The pause gives the two calls different times, so the later call, 02161234567, lists
		// first.
		Thread.sleep(1100);
		ring("02161234567");
		popups().get(0).findViewById(R.id.floatCloseIB).performClick();

		FloatRecordActivity records = Robolectric.buildActivity(FloatRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.float_record_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李丽", text(row, R.id.float_record_name));
		assertEquals("02161234567", text(row, R.id.float_record_number));
		assertEquals("1次", text(row, R.id.float_record_count));
		assertTrue(text(row, R.id.float_record_time).startsWith("最新来电：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// Clicking a row shows the pop-up again but leaves the count at 1, so a reshow does not
		// record a call.
		row.performClick();
		assertEquals("李丽", popupText(R.id.floatPerponTV));
		assertEquals("1", count("02161234567"));
	}

	/**
	 * Same as InfoTest.text, but for a View such as a list row, which is not an Activity.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void demoPanelsShowAndClose() throws Exception {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.infoYanshiBT).performClick();
		assertEquals("上海飞奥德有限公司", popupText(R.id.floatCompassTV));
		popups().get(0).findViewById(R.id.floatCloseIB).performClick();
		assertTrue(popups().isEmpty());

		FloatUtils panel = new FloatUtils(info);
		panel.show(true);
		// show is called twice, yet a single close must leave no pop-up, so the second call cannot
		// add a separate window.
		panel.show(true);
		assertEquals("示例商贸集团", popupText(R.id.floatCompassTV));
		popups().get(0).findViewById(R.id.floatCloseIB).performClick();
		assertTrue(popups().isEmpty());
	}
}
