/*
 * Reads user, company and password and starts the doLogin action with them and an empty fourth
 * argument, then listens for its result code. Codes 0, 3, 4 and 5 show a toast. Code 1 opens the
 * download screen for a result, and code 2 goes straight to the info screen. When the download
 * screen returns with request code 1, this screen also moves on to the info screen and finishes.
 */
package com.pelsazo.cti.c.cti.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.BaseActivity;

/** Login to the company's CRM: user, company and password. */
public class LoginActivity extends BaseActivity {
	private EditText userEt;
	private EditText companyEt;
	private EditText passwordEt;

	@Override
	protected void setContent() {
		super.setContent();
		setContentView(R.layout.login);
		userEt = (EditText) findViewById(R.id.username);
		companyEt = (EditText) findViewById(R.id.company);
		passwordEt = (EditText) findViewById(R.id.password);
		Button loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctrler.doAction("cti.action.doLogin", userEt.getText().toString().trim(),
						companyEt.getText().toString().trim(), passwordEt.getText().toString(), "");
				// doAction starts its thread only on a later main-looper turn, so setting the
				// handler after that call still puts it in place before the action's first
				// message.
				ctrler.mHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// Both codes show the errmsg field of the stored login reply.
						case 0:
						case 3:
							toast(ctrler.context.getLoginJson("errmsg"));
							break;
						case 4:
							toast("没有网络，请检查网络连接");
							break;
						case 5:
							toast("请输入用户名、公司和密码");
							break;
						case 1:
							ctrler.dropToForResult(DownAndUpActivity.class, "down", 1);
							break;
						case 2:
							toInfo();
							break;
						}
					}
				};
			}
		});
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void toInfo() {
		ctrler.jumpTo(InfoActivity.class);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			toInfo();
		}
	}
}
