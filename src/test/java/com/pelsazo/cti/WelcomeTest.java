/*
 * Tests how WelcomeActivity picks its next screen from the isFirst, islogin and isinit flags in
 * the "UserInfo" shared preferences, using Robolectric. The AppCase helper next hands back an
 * activity of the class it is given, and waitFor is used to wait on a condition.
 */
package com.pelsazo.cti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;
import com.pelsazo.cti.c.cti.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppCase {

	@Test
	public void freshInstallStartsOnTheLauncherAndReachesLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With nothing stored yet, isFirst counts as a first start, and the welcome screen goes to
		// login.
		next(welcome, LoginActivity.class);
		assertTrue(welcome.isFinishing());
		// The default of true is passed so that this read only gives false if WelcomeActivity
		// itself saved isFirst as false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getBoolean("isFirst", true));
	}

	@Test
	public void laterStartsRouteOnTheLoginState() throws Exception {
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// commit() writes synchronously, so each flag is stored before the next WelcomeActivity is
		// built.
		sp.edit().putBoolean("isFirst", false).commit();
		next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);

		sp.edit().putBoolean("islogin", true).putBoolean("isinit", true).commit();
		// A user who is logged in and initialized skips login and lands on InfoActivity.
		InfoActivity info = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), InfoActivity.class);
		assertEquals("未知", ((android.widget.TextView) info.findViewById(R.id.infoUserTV)).getText().toString());

		sp.edit().putBoolean("isinit", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The for-result start is awaited rather than checked at once.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null);
		android.content.Intent down = shadowOf(welcome).getNextStartedActivityForResult().intent;
		assertEquals(DownAndUpActivity.class.getName(), down.getComponent().getClassName());
		assertEquals("down", down.getStringExtra("parm"));
		// A cancelled download result must still lead on to InfoActivity.
		shadowOf(welcome).receiveResult(down, android.app.Activity.RESULT_CANCELED, null);
		next(welcome, InfoActivity.class);
	}
}
