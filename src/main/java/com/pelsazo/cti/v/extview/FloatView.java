/*
 * Shares one set of window parameters for floating views added to the WindowManager. It moves a
 * view with the finger by updating those parameters, and removes a view if it is attached.
 */
package com.pelsazo.cti.v.extview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/** A pop-up window over other apps: shared window params, drag and close. */
public class FloatView extends View {

	/**
	 * Every floating view shares these parameters, so dragging one changes x and y for any later
	 * updateViewLayout.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	/**
	 * The finger's raw position at touch-down, from the screen.
	 */
	private static float downX, downY;
	/**
	 * The window position at touch-down.
	 */
	private static int startX, startY;

	public FloatView(Context context) {
		super(context);
	}

	/** Drags the window of view with the finger. */
	public static void onTouchEvent(MotionEvent event, View view) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = params.x;
			startY = params.y;
			break;
		case MotionEvent.ACTION_MOVE:
			// With x 100 at touch-down, a finger moving from raw x 300 to 340 gives x 140.
			params.x = startX + (int) (event.getRawX() - downX);
			params.y = startY + (int) (event.getRawY() - downY);
			windowManager(view.getContext()).updateViewLayout(view, params);
			break;
		default:
			break;
		}
	}

	public static void close(Context context, View view) {
		// A null or unattached view is skipped, so closing twice does nothing the second time.
		if (view != null && view.getParent() != null) {
			windowManager(context).removeView(view);
		}
	}

	private static WindowManager windowManager(Context context) {
		// Uses the application context's window manager, whatever context the caller passes.
		return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
}
