package com.pelsazo.cti;

import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.tool.DateUtil;
import com.pelsazo.cti.s.cti.CTIService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppCase {

	static int contacts() {
		return LDTDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getContactCount();
	}

	static DownAndUpActivity update() {
		return Robolectric.buildActivity(DownAndUpActivity.class,
				new Intent().putExtra("parm", "up")).setup().get();
	}

	static void waitForStatus(String text) throws InterruptedException {
		waitFor(() -> DownAndUpActivity.status.getText().toString().equals(text));
	}

	@Test
	public void downloadFillsTheDatabaseFromTheStub() throws Exception {
		loginAndDownload();
		assertEquals(3, contacts());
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
		waitForStatus("没有要更新的数据");

		Files.write(data, ("contact|3|live|5|3|5|13566667777|云帆物流公司|孙悦|女士|正式客户|行政部|经理\n"
				+ "contact|3|live|6|3|6|13566668888|云帆物流公司|周航|先生|正式客户|运输部|主管\n"
				+ "contact|3|deleted|1|1|1|13800138000|华东贸易有限公司|王明|先生|正式客户|采购部|经理\n")
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		update();
		waitForStatus("完成！");
		waitForSync("3");
		assertEquals(4, contacts());
		assertNull(CTIService.getCtiInfoByTel("13800138000", ctrlerPrefs(), RuntimeEnvironment.getApplication()));
		assertEquals("孙悦", CTIService.getContactInfoByconID(RuntimeEnvironment.getApplication(), ctrlerPrefs(), 5).name);
	}

	@Test
	public void refusedSyncGoesBackToLoginAndNoNetworkSaysSo() throws Exception {
		loginAndDownload();
		ctrlerPrefs().edit().putString("pass", "changed").commit();
		DownAndUpActivity up = update();
		next(up, LoginActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录错误"));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		update();
		waitForStatus("没有网络");
	}
}
