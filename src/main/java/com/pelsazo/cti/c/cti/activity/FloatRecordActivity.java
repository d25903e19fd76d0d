/*
 * Shows the list of screen-popup records. A progress dialog opens, "cti.action.doFloatRecord"
 * starts, and the handler installed on ctrler.mHandler closes the dialog on any message. A
 * non-null obj is taken as the list of record maps: an empty list gives a toast, and otherwise the
 * list goes to FloatRecordAdapter.
 */
package com.pelsazo.cti.c.cti.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatRecordActivity extends BaseActivity {
	private ListView listView;
	private ProgressDialog pBar;
	ArrayList<HashMap<String, Object>> list;

	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.floatrecord);
		listView = (ListView) findViewById(R.id.float_record_lv);
		initPBar();
		ctrler.doAction("cti.action.doFloatRecord");
		ctrler.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.obj!=null){
					pBar.cancel();
					// This cast is unchecked, and each map must hold the "record", "cti",
					// "customer" and "contact" entries that the adapter reads.
					list=(ArrayList<HashMap<String, Object>>) msg.obj;
					if(list.size()==0){
						Toast.makeText(FloatRecordActivity.this, "没有弹屏记录", Toast.LENGTH_LONG).show();
					}else{
						FloatRecordAdapter adapter=new FloatRecordAdapter(FloatRecordActivity.this,list,ctrler);
						listView.setAdapter(adapter);
					}					
				}else{
					pBar.cancel();	
				}
			}
		};
	}

	private void initPBar() {
		pBar=new ProgressDialog(this);
		pBar.setTitle("弹屏记录");
		pBar.setMessage("正在获取弹屏记录，请稍候...");
		pBar.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is cancelled again here for the case where no message ever arrived.
		pBar.cancel();
	}


}
