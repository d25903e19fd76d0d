/*
 * Exercises TestActivity and the doTest and TestService helpers. The first test checks the tip
 * window and the name-editing dialog, whose field is the static FildEditDialog.edit, and that a
 * touch-up removes the tip. The second test replaces the shared Ctrler handler to capture the
 * object doTest.actionRun sends. It then round-trips a department change through TestService on
 * the downloaded database named by DBName.
 */
package com.pelsazo.cti;

import static com.pelsazo.cti.LoginTest.ctrlerPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelsazo.cti.c.base.Ctrler;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.o.test.TestActivity;
import com.pelsazo.cti.o.test.TestService;
import com.pelsazo.cti.o.test.doTest;
import com.pelsazo.cti.v.extview.FildEditDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TestScreenTest extends AppCase {

	@Test
	public void tipThenEditTheNameInTheDialog() throws Exception {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Idling lets the tip window be added before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张山", ((TextView) windowsWith(R.id.tv).get(0).findViewById(R.id.tv)).getText().toString());

		test.co_name.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog field starts at 张三 while the tip shows 张山.
		assertEquals("张三", FildEditDialog.edit.getText().toString());
		FildEditDialog.edit.setText("张四");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张四", test.co_name.getText().toString());

		// A touch-up anywhere must remove the tip window.
		test.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(windowsWith(R.id.tv).isEmpty());
	}

	@Test
	public void doTestAndFildSaveWorkOnTheDownloadedContacts() throws Exception {
		loginAndDownload();
		String db = ctrlerPrefs().getString("DBName", null);
		AtomicReference<Object> handed = new AtomicReference<>();
		Ctrler ctrler = Ctrler.getInstance(RuntimeEnvironment.getApplication());
		// The handler is swapped on the Ctrler singleton, so the message object from actionRun
		// lands in handed.
		ctrler.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				handed.set(msg.obj);
			}
		};
		doTest action = new doTest();
		action.ctrler = ctrler;
		// An empty Contact goes in, and the message object that comes back is contact 3 with its
		// fields filled.
		action.actionRun(new Contact());
		waitFor(() -> handed.get() != null);
		Contact read = (Contact) handed.get();
		assertEquals(3, read.con_id);
		assertEquals("先生", read.appellation);
		assertEquals("总监", read.headship);

		// Select, save and select again must return the same con_id with the new department.
		Contact contact = TestService.selectContact(RuntimeEnvironment.getApplication(), new Contact(), db);
		contact.department = "销售部";
		TestService.fieldSave(RuntimeEnvironment.getApplication(), contact, db);
		Contact again = TestService.selectContact(RuntimeEnvironment.getApplication(), new Contact(), db);
		assertEquals(contact.con_id, again.con_id);
		assertEquals("销售部", again.department);
	}
}
