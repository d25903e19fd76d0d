/*
 * Shows one text bubble at a time as a dropdown under an anchor view, offset by x and y. Showing a
 * new bubble closes the previous one, and closeShow dismisses whatever is current.
 */
package com.pelsazo.cti.v.extview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsazo.cti.R;

/** A hint bubble below a view, shown once the view is on screen. */
public class FloatTip {

	/**
	 * The current bubble. At most one is kept.
	 */
	private static PopupWindow tip;

	public static void show(Activity activity, final View anchor, String text, int drawable,
			final int x, final int y) {
		closeShow();
		View view = LayoutInflater.from(activity).inflate(R.layout.floattip, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);
		tv.setBackgroundResource(drawable);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tip = popup;
		// Posting to the anchor defers showing until the anchor's message queue runs, after it is
		// attached.
		anchor.post(new Runnable() {
			public void run() {
				// Skips showing if closeShow or a newer show replaced this bubble before the post
				// ran.
				if (tip == popup) {
					popup.showAsDropDown(anchor, x, y);
				}
			}
		});
	}

	public static void closeShow() {
		if (tip != null) {
			tip.dismiss();
			tip = null;
		}
	}
}
