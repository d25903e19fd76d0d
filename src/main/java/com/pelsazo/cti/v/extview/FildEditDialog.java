/*
 * Opens a dialog to edit one public String field of an object, found by reflection. On OK it
 * writes the text into the field, saves the object through TestService into the database named by
 * the DBName preference, and sends empty message 3 to ctrler.handler. That handler must therefore
 * be set before OK is pressed.
 */
package com.pelsazo.cti.v.extview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.Ctrler;
import com.pelsazo.cti.o.test.TestService;

import java.lang.reflect.Field;

/**
 * Edits one text field of an object: OK sets the field, saves the object in the user's database
 * and sends message 3 to the controller's handler.
 */
public class FildEditDialog {

	/**
	 * Static, so it holds the text box of the latest dialog. OK reads whatever this points to when
	 * it is pressed.
	 */
	public static EditText edit;

	public static void show(final Activity activity, final Object vo, String field) {
		final Field f;
		try {
			// getField finds only public fields. An unknown name ends in IllegalArgumentException.
			f = vo.getClass().getField(field);
			View view = LayoutInflater.from(activity).inflate(R.layout.fildeditdialog, null);
			edit = (EditText) view.findViewById(R.id.et);
			// The field must hold a String, or the cast throws.
			edit.setText((String) f.get(vo));
			new AlertDialog.Builder(activity).setTitle(field).setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Ctrler ctrler = Ctrler.getInstance(activity);
							try {
								f.set(vo, edit.getText().toString());
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							}
							// "text.db" is used when no DBName is stored.
							TestService.fieldSave(activity, vo, ctrler.sp.getString("DBName", "text.db"));
							ctrler.handler.sendEmptyMessage(3);
						}
					}).setNegativeButton("取消", null).show();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
