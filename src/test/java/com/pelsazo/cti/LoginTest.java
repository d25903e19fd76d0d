package com.pelsazo.cti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;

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
		assertEquals("demo01sales", ctrlerPrefs().getString("DBName", null));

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
		login("zhangsan", "demo", "wrong");
		waitFor(() -> "登录错误：用户名、公司或密码不正确".equals(ShadowToast.getTextOfLatestToast()));

		login("lisi", "demo", "654321");
		waitFor(() -> "CRM登录提示[#21]：服务过期。".equals(ShadowToast.getTextOfLatestToast()));

		login("zhangsan", "", "123456");
		waitFor(() -> "请输入用户名、公司和密码".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login("zhangsan", "demo", "123456");
		waitFor(() -> "没有网络，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	static android.content.SharedPreferences ctrlerPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
}
