package com.pelsazo.cti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelsazo.cti.c.base.Ctrler;
import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;
import com.pelsazo.cti.m.bean.User;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.tool.FloatUtil;
import com.pelsazo.cti.o.util.tool.FloatUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.CrmStub;

/**
 * Runs the app under Robolectric against the stub CRM server, on a copy of its data file that a
 * test may change; the app's HTTP reaches the stub through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected HttpServer stub;
	protected Path data;

	@Before
	public void startStub() throws Exception {
		// Clears the app's static state (the controller, the database helper and the pop-up
		// fields) so each test starts as a freshly launched app.
		for (Object[] f : new Object[][] { { Ctrler.class, "instance", null },
				{ LDTDatabaseHelper.class, "sSingleton", null }, { FloatUtil.class, "con", null },
				{ FloatUtil.class, "conView", null },
				{ FloatUtil.class, "isYanshi", false }, { FloatUtils.class, "isYanshi", false } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		Path dir = Files.createTempDirectory("crm");
		data = dir.resolve("crm-data.txt");
		// A copy in a new directory, since tests may change the data.
		Files.copy(Paths.get("stubs/crm-data.txt"), data);
		Files.copy(Paths.get("stubs/cti-2.apk"), dir.resolve("cti-2.apk"), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free port, read back below for the proxy.
		stub = CrmStub.start(0, data);
		// Every plain-HTTP URL the app opens goes through the stub as proxy, whatever host it
		// names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getAddress().getPort()));
	}

	@After
	public void stopStub() {
		stub.stop(0);
	}

	/** Runs the main looper until cond holds (background actions post to it), 20 s at most. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs what has been posted to the main looper, including doAction's deferred thread
			// starts.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// Fails the test after 20 s, checked every 20 ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The activity that a started one has started next, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The message names the activity actually started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		// setup() creates and resumes it, making it the controller's current screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The windows now on screen (the app's own and its pop-ups) that hold a view with id. */
	public static List<View> windowsWith(int id) {
		// Filtered on a copy, never on the list the window manager gives.
		List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews());
		views.removeIf(v -> v.findViewById(id) == null);
		return views;
	}

	/** Logs in on a new login screen; returns it once the app has answered. */
	public static LoginActivity login(String user, String company, String pass) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.company)).setText(company);
		((EditText) login.findViewById(R.id.password)).setText(pass);
		((Button) login.findViewById(R.id.login)).performClick();
		// Returns right after the click; callers wait for the reply with waitFor or next.
		return login;
	}

	/** Logs in as the stub's account and runs the first download to its end. */
	public static DownAndUpActivity loginAndDownload() throws InterruptedException {
		LoginActivity login = login("zhangsan", "demo", "123456");
		DownAndUpActivity down = next(login, DownAndUpActivity.class);
		// status is a static view of the download screen, and this is its final text.
		waitFor(() -> DownAndUpActivity.status.getText().toString().equals("完成！"));
		// The status text alone does not mean the user row is saved yet.
		waitForSync("2");
		return down;
	}

	/** Waits for a sync's last step, the user row saved with the server's new stamp. */
	public static void waitForSync(String stamp) throws InterruptedException {
		waitFor(() -> {
			User user = LDTDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getUserInfoByOwner("sales");
			// No row yet counts as not done.
			return user != null && stamp.equals(user.lsstamp);
		});
	}
}
