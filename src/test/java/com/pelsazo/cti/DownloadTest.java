/*
 * Drives the download-and-update screen against the stub CRM server and checks what ends up in the
 * local contact database and in the "UserInfo" preferences. Three static helpers are shared with
 * other test classes. contacts counts rows through the database helper singleton, update starts
 * DownAndUpActivity with parm "up", and waitForStatus polls that activity's static status view.
 * Tests append pipe-separated rows to the stub's data file before calling update, so the update
 * finds rows the first download did not have. Failure and busy paths come from removing the
 * network through the ConnectivityManager shadow or pointing the HTTP proxy at a socket that never
 * answers.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.tool.DateUtil;
import com.pelsazo.cti.o.util.tool.ParseFileUtil;
import com.pelsazo.cti.s.cti.CTIService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppCase {

	static int contacts() {
		// Reads through the same singleton the app writes to, so the count reflects whatever the
		// last parse stored.
		return LDTDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getContactCount();
	}

	static DownAndUpActivity update() {
		// setup() runs create, start and resume, which starts the sync, and the activity comes
		// back before the sync ends, so callers must wait on its status.
		return Robolectric.buildActivity(DownAndUpActivity.class,
				new Intent().putExtra("parm", "up")).setup().get();
	}

	static void waitForStatus(String text) throws InterruptedException {
		// status is static, so this reads the text from whichever DownAndUpActivity instance last
		// set it.
		waitFor(() -> DownAndUpActivity.status.getText().toString().equals(text));
	}

	@Test
	public void downloadFillsTheDatabaseFromTheStub() throws Exception {
		loginAndDownload();
		assertEquals(3, contacts());
		// The progress label must reach 100% before the stored rows are checked.
		assertEquals("处理数据：100%", DownAndUpActivity.downinfo4.getText().toString());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("王明", CTIService.getContactInfoByconID(app, ctrlerPrefs(), 1).name);
		assertEquals("星海科技公司", CTIService.getCustomerInfoBycuID(app, ctrlerPrefs(), 2).cu_name);
		assertEquals("2", ctrlerPrefs().getString("lsstamp", null));
		assertEquals("3", ctrlerPrefs().getString("size", null));
		assertEquals(DateUtil.getDate(), ctrlerPrefs().getString("downupDate", null));
		assertEquals("3", LDTDatabaseHelper.getInstance(app).getUserInfoByOwner("sales").size);
	}

	@Test
	public void updateBringsNewRowsAndRemovesDeletedOnes() throws Exception {
		loginAndDownload();
		update();
		// An update with nothing new ends on this status instead of "完成！".
		waitForStatus("没有要更新的数据");

		// Two live rows, ids 5 and 6, and a deleted row for contact 1: the count goes from 3 to 3
		// + 2 - 1 = 4.
		Files.write(data, ("contact|3|live|5|3|5|13566667777|云帆物流公司|孙悦|女士|正式客户|行政部|经理\n"
				+ "contact|3|live|6|3|6|13566668888|云帆物流公司|周航|先生|正式客户|运输部|主管\n"
				+ "contact|3|deleted|1|1|1|13800138000|华东贸易有限公司|王明|先生|正式客户|采购部|经理\n")
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		update();
		waitForStatus("完成！");
		// The second field of each appended row is 3, the value waited for here.
		waitForSync("3");
		assertEquals(4, contacts());
		// The deleted row took 王明's number out, so a lookup by that number finds nothing.
		assertNull(CTIService.getCtiInfoByTel("13800138000", ctrlerPrefs(), RuntimeEnvironment.getApplication()));
		assertEquals("孙悦", CTIService.getContactInfoByconID(RuntimeEnvironment.getApplication(), ctrlerPrefs(), 5).name);
	}

	@Test
	public void refusedSyncGoesBackToLoginAndNoNetworkSaysSo() throws Exception {
		loginAndDownload();
		// A changed password makes the stub refuse the sync, and the activity sends the user back
		// to LoginActivity with a login-error toast.
		ctrlerPrefs().edit().putString("pass", "changed").commit();
		DownAndUpActivity up = update();
		next(up, LoginActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录错误"));

		// With no active network info the app sees no connection, and the next update stops at
		// "没有网络".
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		update();
		waitForStatus("没有网络");
	}

	@Test
	public void failedDownloadSaysSoAndTheNextSyncStillBringsTheData() throws Exception {
		// An empty file at this external-storage path makes the first download fail and leaves
		// lsstamp unset.
		File sync = new File(Environment.getExternalStorageDirectory(), "xtools/ldt/demo01/sync");
		sync.getParentFile().mkdirs();
		Files.write(sync.toPath(), new byte[0]);
		next(login("zhangsan", "demo", "123456"), DownAndUpActivity.class);
		waitForStatus("数据获取失败,请重新操作。");
		assertNull(ctrlerPrefs().getString("lsstamp", null));

		// Once the file is gone, the retry reaches the same result as a clean first download:
		// stamp 2 and 3 contacts.
		sync.delete();
		update();
		waitForStatus("完成！");
		waitForSync("2");
		assertEquals(3, contacts());
	}

	@Test
	public void parseSkipsABlankLineAndKeepsALastLineWithoutCrLf() throws Exception {
		Charset gbk = Charset.forName("GBK");
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// Three GBK rows: the first ends with CRLF twice, leaving a blank line; the second ends
		// with one CRLF; the third has no line end at all. All three must be parsed.
		for (String[] row : new String[][] { { "1|1|1|138000|", "\r\n\r\n" }, { "2|1|2|234567|", "\r\n" }, { "3|2|3|345678|", "" } }) {
			file.write(row[0].getBytes(gbk));
			// The company and contact texts are written reversed, so "客户" becomes "户客". Only the
			// count and the headship are checked.
			file.write(new StringBuilder("客户").reverse().toString().getBytes(gbk));
			file.write(("|" + new StringBuilder("联系人").reverse() + "|先生|正式客户|采购部|经理" + row[1]).getBytes(gbk));
		}
		File data = File.createTempFile("sync", "");
		Files.write(data.toPath(), file.toByteArray());
		Handler handler = new Handler(Looper.getMainLooper());
		// parseFile runs on its own thread with a main-looper handler, and the test waits for that
		// thread to end rather than for a message.
		Thread parse = new Thread(() -> ParseFileUtil.parseFile(data.getPath(), RuntimeEnvironment.getApplication(), handler, "0", ""));
		parse.start();
		waitFor(() -> !parse.isAlive());
		assertEquals(3, contacts());
		// The last row had no CRLF, yet its final field 经理 is read whole.
		assertEquals("经理", CTIService.getContactInfoByconID(RuntimeEnvironment.getApplication(), ctrlerPrefs(), 3).headship);
	}

	@Test
	public void backDuringARunAsksBeforeLeaving() throws Exception {
		// Credentials are written straight to the preferences, so update can run without going
		// through login.
		ctrlerPrefs().edit().putString("user", "zhangsan").putString("cominput", "demo").putString("pass", "123456").commit();
		// a server that takes the request and does not answer yet keeps the run going
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The HTTP proxy port now points at this socket, which accepts the request and never
			// replies, so the run stays busy while back is pressed.
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			DownAndUpActivity up = update();
			// A full down/up pair is sent because the activity may act on either one. It must show
			// a confirm dialog and not finish.
			up.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			up.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(up.isFinishing());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}
}
