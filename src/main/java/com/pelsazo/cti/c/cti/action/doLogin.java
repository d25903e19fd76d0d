/*
 * Logs in with the user, company input and password passed as the first three args. A connectivity
 * test and loginService.auth must both pass; otherwise the action sends message 4 or 5.
 * loginService.login stores the server reply in ClientContext, and the reply's "ok" value decides
 * what happens next. For "1", setSp saves the credentials and session fields to preferences. For
 * "0" and "2", the action sends message 0 or 3.
 */
package com.pelsazo.cti.c.cti.action;

import android.util.Log;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.m.bean.User;
import com.pelsazo.cti.o.util.WifiUtil;
import com.pelsazo.cti.s.cti.loginService;

public class doLogin extends BaseAction{

	@Override
	public void actionRun(Object... args) {

		// args must hold at least three Strings, or the casts and indexing throw.
		String user = (String)args[0];
		String cominput = (String)args[1];
		String pass = (String)args[2];
	
		if(WifiUtil.HttpTest(ctrler.getCurrentActivity()).equals("ok") ){
			
			if(loginService.auth(user,cominput,pass)){
						
				loginService.login(ctrler.context,ctrler.mHandler,args);
		
				String flag = ctrler.context.getLoginJson("ok");
				if(flag!=null&&flag.equals("1")){
					setSp(user,cominput,pass);		
				}else{
					if(flag!=null&&flag.equals("0")){
						ctrler.mHandler.sendEmptyMessage(0);
					}else if(flag!=null&&flag.equals("2")){
						ctrler.mHandler.sendEmptyMessage(3);
					}
				}
			}else{
				ctrler.mHandler.sendEmptyMessage(5);//输入有误
			}
		}else{
			ctrler.mHandler.sendEmptyMessage(4);
		}
	}
	
	private void setSp(String user,String cominput,String pass){
		//更新sp
		ctrler.sp.edit().putString("user", user).commit();
		ctrler.sp.edit().putString("cominput", cominput).commit();
		ctrler.sp.edit().putString("pass", pass).commit();
		ctrler.sp.edit().putString("sid", ctrler.context.getLoginJson("sid")).commit();
		ctrler.sp.edit().putString("ssn", ctrler.context.getLoginJson("ssn")).commit();
		ctrler.sp.edit().putString("ccn", ctrler.context.getLoginJson("ccn")).commit();
		ctrler.sp.edit().putString("username", ctrler.context.getLoginJson("username")).commit();
		ctrler.sp.edit().putString("part", ctrler.context.getLoginJson("part")).commit();
		ctrler.sp.edit().putBoolean("islogin", true).commit();
		// The database name joins ccn and part; for example, ccn "A1" and part "7" give "A17".
		String DBName = ctrler.context.getLoginJson("ccn") + ctrler.context.getLoginJson("part");
		Log.d("debug", "DBname : "+DBName);
		ctrler.sp.edit().putString("DBName", DBName).commit();
		//获取本地对应数据库上次更新时间
		User user_ = loginService.updateTime(ctrler.getCurrentActivity(), ctrler.context.getLoginJson("part"),DBName);
		// A stored record means this database has synced before. Its lsstamp becomes the ls_stamp
		// that doDownAndUp sends next, and the action reports message 2. Without a record, it
		// reports message 1.
		if(user_!=null){
			ctrler.sp.edit().putString("lsstamp", user_.lsstamp).commit();
			ctrler.sp.edit().putString("time", user_.time).commit();
			ctrler.sp.edit().putString("size", user_.size).commit();
			ctrler.sp.edit().putBoolean("isinit", true).commit();
			ctrler.sp.edit().putBoolean("islogin", true).commit();
			ctrler.mHandler.sendEmptyMessage(2);
		}else{
			ctrler.mHandler.sendEmptyMessage(1);
		}	
	
	}
}
