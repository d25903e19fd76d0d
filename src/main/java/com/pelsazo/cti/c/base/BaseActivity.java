package com.pelsazo.cti.c.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every screen: takes the app's controller, becomes its current activity and builds itself in
 * setContent(), which subclasses override and call first.
 */
public class BaseActivity extends Activity {

	public Ctrler ctrler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller outlives screens; the first screen created builds it from the application
		// context.
		ctrler = Ctrler.getInstance(this);
		setContent();
	}

	protected void setContent() {
		ctrler.setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen back on top becomes current again, so jumpTo and dialogs start from it.
		ctrler.setCurrentActivity(this);
	}
}
