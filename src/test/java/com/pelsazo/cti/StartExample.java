/*
 * Walks WelcomeActivity, LoginActivity, DownAndUpActivity and InfoActivity in order and prints
 * each screen's visible texts through print and printTexts. Each step uses the same shadow-result
 * hand-offs as the tests, and the system properties decide how far the walk goes. It stops early
 * when login ends in a toast or when a ring brings up no pop-up. The append and ring steps need
 * the info screen reached by login, so they only run after a successful login.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.PopupTest.popups;
import static com.pelsazo.cti.PopupTest.ring;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsazo.cti.c.cti.activity.DownAndUpActivity;
import com.pelsazo.cti.c.cti.activity.FloatRecordActivity;
import com.pelsazo.cti.c.cti.activity.InfoActivity;
import com.pelsazo.cti.c.cti.activity.LoginActivity;
import com.pelsazo.cti.c.cti.activity.WelcomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the phone would, against the stub CRM server, and prints each screen it
 * reaches. Options: -Dlogin=user,company,password logs in and downloads; -Dappend=FILE then adds
 * FILE's rows to the stub's data and runs an update; -Dring=NUMBER then rings from NUMBER and
 * opens the records screen.
 */
public class StartExample extends AppCase {

	static void print(String title, View view) {
		System.out.println("== " + title);
		// Visits views depth-first from the given root.
		printTexts(view);
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty TextView, such as an unfilled EditText, prints its hint in brackets
			// instead.
			if (tv.getText().length() > 0) {
				System.out.println("   " + tv.getText());
			} else if (tv.getHint() != null) {
				System.out.println("   [" + tv.getHint() + "]");
			}
		}
	}

	static void print(Activity screen) {
		print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
	}

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(welcome);
		LoginActivity login = next(welcome, LoginActivity.class);
		print(login);
		if (System.getProperty("login") == null) {
			return;
		}
		// The limit -1 keeps trailing empty fields. So "zhangsan,demo," gives three entries with
		// an empty password, where the plain split would give two and make account[2] throw.
		String[] account = System.getProperty("login").split(",", -1);
		((EditText) login.findViewById(R.id.username)).setText(account[0]);
		((EditText) login.findViewById(R.id.company)).setText(account[1]);
		((EditText) login.findViewById(R.id.password)).setText(account[2]);
		login.findViewById(R.id.login).performClick();
		// Either a toast, meaning refused, or a started activity, meaning accepted, ends the wait.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Intent down = shadowOf(login).getNextStartedActivityForResult().intent;
		DownAndUpActivity downAndUp = Robolectric.buildActivity(DownAndUpActivity.class, down).setup().get();
		// The parse flag is static on DownAndUpActivity, and waiting for it to clear means the
		// sync has finished.
		waitFor(() -> !DownAndUpActivity.parse);
		print(downAndUp);
		downAndUp.findViewById(R.id.qd).performClick();
		shadowOf(login).receiveResult(down, Activity.RESULT_CANCELED, null);
		InfoActivity info = next(login, InfoActivity.class);
		print(info);
		if (System.getProperty("append") != null) {
			// The file's bytes are appended unchanged, so it must already use the stub's row
			// format and line ends.
			Files.write(data, Files.readAllBytes(Paths.get(System.getProperty("append"))), StandardOpenOption.APPEND);
			info.findViewById(R.id.infoUpdateBT).performClick();
			Intent up = shadowOf(info).getNextStartedActivityForResult().intent;
			DownAndUpActivity update = Robolectric.buildActivity(DownAndUpActivity.class, up).setup().get();
			waitFor(() -> !DownAndUpActivity.parse);
			print(update);
			shadowOf(info).receiveResult(up, Activity.RESULT_CANCELED, null);
			print(info);
		}
		if (System.getProperty("ring") != null) {
			ring(System.getProperty("ring"));
			if (popups().isEmpty()) {
				System.out.println("== no pop-up for " + System.getProperty("ring"));
				return;
			}
			TextView figures = (TextView) popups().get(0).findViewById(R.id.floatContractInfoTV);
			waitFor(() -> figures.getText().length() > 0
					|| !((TextView) popups().get(0).findViewById(R.id.floatGnTV)).getText().toString().startsWith("正在"));
			print("pop-up", popups().get(0));
			popups().get(0).findViewById(R.id.floatCloseIB).performClick();
			info.findViewById(R.id.floatRecordBt).performClick();
			FloatRecordActivity records = next(info, FloatRecordActivity.class);
			ListView list = (ListView) records.findViewById(R.id.float_record_lv);
			waitFor(() -> list.getAdapter() != null);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// A null convertView makes the adapter build each row fresh.
				print("FloatRecordActivity row " + (i + 1), list.getAdapter().getView(i, null, list));
			}
		}
	}
}
