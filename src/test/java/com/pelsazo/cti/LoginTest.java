/*
 * Logs in through LoginActivity against the stub server and checks where each outcome leads. A
 * first login opens DownAndUpActivity with parm "down", and a login when data is already present
 * opens InfoActivity. Each refusal or bad input must end in a toast. A password with URL-special
 * characters has to work end to end, and a reply that is not JSON has to count as a failure.
 * ctrlerPrefs returns the "UserInfo" preferences that the app and the other test classes read.
 */
package com.pelsazo.cti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {

	@Test
	public void stubAccountLogsInThenDownloadsThenShowsInfo() throws Exception {
		LoginActivity login = login("zhangsan", "demo", "123456");
		DownAndUpActivity down = next(login, DownAndUpActivity.class);
		assertEquals("down", down.getIntent().getStringExtra("parm"));
		waitFor(() -> DownAndUpActivity.status.getText().toString().equals("完成！"));
		// The database name stored by the download is what TestScreenTest later passes to
		// TestService.
		assertEquals("demo01sales", ctrlerPrefs().getString("DBName", null));

		// qd closes the download screen. Delivering its result to LoginActivity makes the login
		// screen move on to InfoActivity.
		down.findViewById(R.id.qd).performClick();
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		next(login, InfoActivity.class);
	}

	@Test
	public void loginWithDataAlreadyHereGoesStraightToInfo() throws Exception {
		loginAndDownload();
		next(login("zhangsan", "demo", "123456"), InfoActivity.class);
	}

	@Test
	public void eachRefusalReachesTheUser() throws Exception {
		// Each refusal must reach the user as a toast: wrong password, expired service (#21),
		// empty company, and no network. waitFor is needed because the replies arrive
		// asynchronously.
		login("zhangsan", "demo", "wrong");
		waitFor(() -> "登录错误：用户名、公司或密码不正确".equals(ShadowToast.getTextOfLatestToast()));

		login("lisi", "demo", "654321");
		waitFor(() -> "CRM登录提示[#21]：服务过期。".equals(ShadowToast.getTextOfLatestToast()));

		// An empty company field is turned down with an input prompt.
		login("zhangsan", "", "123456");
		waitFor(() -> "请输入用户名、公司和密码".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login("zhangsan", "demo", "123456");
		waitFor(() -> "没有网络，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passwordWithAmpersandEqualsPlusAndSpaceLogsInSyncsAndGetsFigures() throws Exception {
		// The password holds &, =, + and a space, each of which changes a form body unless
		// encoded. Login, sync and the pop-up figures must all still work.
		next(login("wangwu", "demo", "p&ss=1+2 x"), DownAndUpActivity.class);
		waitFor(() -> DownAndUpActivity.status.getText().toString().equals("完成！"));
		assertEquals(3, DownloadTest.contacts());
		PopupTest.ring("13800138000");
		waitFor(() -> PopupTest.popupText(R.id.floatContractInfoTV).equals("￥15,500.00"));
	}

	@Test
	public void replyThatIsNotJsonIsAFailureNotTheLastLogin() throws Exception {
		LoginActivity first = login("zhangsan", "demo", "123456");
		// The first login must have started its next screen before the proxy is redirected.
		waitFor(() -> shadowOf(first).getNextStartedActivityForResult() != null);
		// A server on a free loopback port answers every path with 200 and an HTML page. Setting
		// http.proxyPort sends the app's requests there.
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>wifi login</html>".getBytes());
			ex.close();
		});
		portal.start();
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		LoginActivity again = login("zhangsan", "demo", "123456");
		waitFor(() -> "服务器返回的数据有误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen is started, so the HTML reply was not taken as a success carried over from the
		// earlier login.
		assertEquals(null, shadowOf(again).peekNextStartedActivityForResult());
		portal.stop(0);
	}

	/**
	 * Same name and mode every time, so each call returns the app's one "UserInfo" preference
	 * store.
	 */
	static android.content.SharedPreferences ctrlerPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
}
