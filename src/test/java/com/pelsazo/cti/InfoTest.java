/*
 * Checks InfoActivity's account summary and its two buttons. After a login and download, it reads
 * the user name, the contact count and the days-since-update text. It then appends one contact
 * row, runs the update that the info screen starts for a result, and checks that both texts
 * refresh. Last it opens the call records screen. The static text helper is also used by
 * PopupTest's row checks.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.DownloadTest.waitForStatus;
import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.FloatRecordActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class InfoTest extends AppCase {

	static String text(Activity a, int id) {
		// The id must name a TextView; any other view throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoShowsTheDataAndItsButtonsUpdateAndOpenRecords() throws Exception {
		loginAndDownload();
		// The expected day count comes from DateUtil.getDaysSince on this fixed date, so the
		// assertion holds on any run date.
		ctrlerPrefs().edit().putString("downupDate", "2026-01-01").commit();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("张三", text(info, R.id.infoUserTV));
		assertEquals("共3条联系人数据", text(info, R.id.infoCountTV));
		int days = com.pelsazo.cti.o.util.tool.DateUtil.getDaysSince("2026-01-01");
		assertEquals("您有" + days + "天没有更新数据，经常更新方便及时跟进新客户。", text(info, R.id.infoTimeTV));

		// One new row, id 5, takes the count from 3 to 4.
		Files.write(data, "contact|3|live|5|3|5|13566667777|云帆物流公司|孙悦|女士|正式客户|行政部|经理\n"
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		info.findViewById(R.id.infoUpdateBT).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("up", forResult.intent.getStringExtra("parm"));
		DownAndUpActivity up = Robolectric.buildActivity(DownAndUpActivity.class, forResult.intent).setup().get();
		waitForStatus("完成！");
		waitForSync("3");
		// Pressing qd and then delivering RESULT_CANCELED is how the info screen learns the update
		// has ended. It then reloads, and shows 0 days because the sync stored today as
		// downupDate.
		up.findViewById(R.id.qd).performClick();
		shadowOf(info).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
		assertEquals("共4条联系人数据", text(info, R.id.infoCountTV));
		assertEquals("您有0天没有更新数据，经常更新方便及时跟进新客户。", text(info, R.id.infoTimeTV));

		info.findViewById(R.id.floatRecordBt).performClick();
		next(info, FloatRecordActivity.class);
	}
}
