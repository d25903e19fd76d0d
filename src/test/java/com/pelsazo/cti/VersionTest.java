/*
 * Checks the version offer made at startup. loggedInStart sets the preference flags so
 * WelcomeActivity goes straight to InfoActivity. With the stub's data at version 2, the first test
 * accepts the offer and expects an install intent whose file has the same bytes as cti-2.apk next
 * to the data file. The second test rewrites the version row to 1 and expects no dialog.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelsazo.cti.c.base.Ctrler;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.WelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionTest extends AppCase {

	static InfoActivity loggedInStart() throws InterruptedException {
		// All three flags are set so WelcomeActivity skips its first-run and login paths and opens
		// InfoActivity.
		ctrlerPrefs().edit().putBoolean("isFirst", false).putBoolean("islogin", true).putBoolean("isinit", true).commit();
		return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), InfoActivity.class);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		InfoActivity info = loggedInStart();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否下载更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent install = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is compared byte for byte with the stub's package, not just by path.
		assertArrayEquals(Files.readAllBytes(data.resolveSibling("cti-2.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		// Every "version|2|" in the data file becomes "version|1|".
		Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
				.replace("version|2|", "version|1|").getBytes(StandardCharsets.UTF_8));
		loggedInStart();
		waitFor(() -> {
			try {
				// getRemoResJson throws NullPointerException until the reply is stored, and that
				// is treated as not yet.
				return "1".equals(Ctrler.getInstance(RuntimeEnvironment.getApplication()).context.getRemoResJson("ver"));
			} catch (NullPointerException noReplyYet) {
				return false;
			}
		});
		// Running pending main-thread work gives any offer dialog its chance to appear before
		// asserting there is none.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
