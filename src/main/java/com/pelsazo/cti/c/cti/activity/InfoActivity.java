/*
 * Shows the account summary: the user name, the stored contact count and the days since the last
 * update. Its buttons open a demo popup, start DownAndUpActivity in "up" mode with request code 1,
 * or open FloatRecordActivity. When request 1 returns, onActivityResult reloads the same three
 * texts.
 */
package com.pelsazo.cti.c.cti.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsazo.cti.R;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.o.util.tool.DateUtil;
import com.pelsazo.cti.o.util.tool.FloatUtil;
import com.pelsazo.cti.v.extview.BaseManActivity;

import java.text.ParseException;

public class InfoActivity extends BaseManActivity {
	private static final boolean DEBUG = false;
	private Button yanshiBtn;
	private Button updateBtn;
	private TextView countTv;
	private TextView promptTv;
	private TextView timeTv;
	private TextView userTv;
	private Button floatRecordBt;
	private TextView floatRecordTv;
	
	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.info);
		yanshiBtn=(Button) findViewById(R.id.infoYanshiBT);
		updateBtn=(Button) findViewById(R.id.infoUpdateBT);
		countTv=(TextView) findViewById(R.id.infoCountTV);
		promptTv=(TextView) findViewById(R.id.infoPromptTV);
		timeTv=(TextView) findViewById(R.id.infoTimeTV);
		userTv=(TextView) findViewById(R.id.infoUserTV);
		floatRecordBt=(Button) findViewById(R.id.floatRecordBt);
		
		userTv.setText(ctrler.sp.getString("username", "未知"));
		String count=ctrler.sp.getString("size", null);
		// The count is stored in preferences as a string, so the database is counted here only
		// while "size" is not yet stored.
		if(count==null){
			count=String.valueOf(LDTDatabaseHelper.getInstance(this).getContactCount());
			ctrler.sp.edit().putString("size", count).commit();
		}
		countTv.setText("共"+count+"条联系人数据");
		int date = 0;
		try {
			// "downupDate" is written by DownAndUpActivity on success, and the empty default is
			// used when no update has run. A ParseException leaves date at 0, and a result of -1
			// is also shown as 0 days.
			date = DateUtil.getDaysSince(ctrler.sp.getString("downupDate", ""));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		timeTv.setText("您有"+(date==-1?0:date)+"天没有更新数据，经常更新方便及时跟进新客户。");
		
		yanshiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FloatUtil f=new FloatUtil(ctrler.getCurrentActivity());
				// The demo passes an empty number, true, and no CTI, contact or customer.
				f.show("", true, null, null, null);
			}
		});
		
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String parm = "up";
				// Request code 1 must match the check in onActivityResult.
				ctrler.dropToForResult(DownAndUpActivity.class, parm, 1);
			};
		});
		
		floatRecordBt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ctrler.jumpTo(FloatRecordActivity.class);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the texts refresh even on the RESULT_CANCELED that
		// DownAndUpActivity's button always returns.
		if (requestCode == 1) {// 数据下载返回结果
			userTv.setText(ctrler.context.getStringSp("username", null));
			countTv.setText("共"+ctrler.context.getStringSp("size", null)+"条联系人数据");
			int date = 0;
			try {
				date = DateUtil.getDaysSince(ctrler.sp.getString("downupDate", ""));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeTv.setText("您有"+(date==-1?0:date)+"天没有更新数据，经常更新方便及时跟进新客户。");
		}
	}

}
