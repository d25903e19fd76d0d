/*
 * Shows one contact name with a floating tip beside it and lets the user edit that name in a
 * dialog. The edited text is copied back when a message with what 3 arrives. The tip closes on any
 * touch release and when the activity stops.
 */
package com.pelsazo.cti.o.test;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.BaseActivity;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.v.extview.FildEditDialog;
import com.pelsazo.cti.v.extview.FloatTip;

public class TestActivity extends BaseActivity{

	public TextView co_name;
	public TextView co_appellation;
	public TextView co_department;
	public TextView co_headship;
	
	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.activity_test);
		
		// The click listener shares this object, so the dialog edits this same object's name
		// field.
		final Contact co = new Contact();
	
		co_name = (TextView) findViewById(R.id.textView1);
		co_name.setText("张三");
		co.name=(String) co_name.getText();
		FloatTip.show(this,co_name, "张山", R.drawable.ld_btn,0,0);
		co_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FildEditDialog.show(TestActivity.this, co,"name");
			}
			});
		
		// Replaces the controller's handler, so later messages sent through it land here. The
		// handler reads the dialog's static edit field, so the dialog must already have been
		// shown.
		ctrler.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==3) co_name.setText(FildEditDialog.edit.getText().toString());
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			System.out.println(":shibushi");
			FloatTip.closeShow();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FloatTip.closeShow();
	}	
}
