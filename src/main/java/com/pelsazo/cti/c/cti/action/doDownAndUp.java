/*
 * Runs one sync request when the connectivity test returns "ok", and sends message 12 otherwise.
 * It builds a form body from the stored credentials, the last stamp and the device IMEI, and sends
 * it to the "Sync" URL through CTIService. It then reads the "ok" status that CTIService left in
 * ClientContext. Status "1" starts parsing and downloading, and each other status sends its own
 * handler message.
 */
package com.pelsazo.cti.c.cti.action;

import android.util.Log;

import com.pelsazo.cti.c.base.BaseAction;
import com.pelsazo.cti.o.util.WifiUtil;
import com.pelsazo.cti.o.util.tool.PhoneInfo;
import com.pelsazo.cti.s.cti.CTIService;

import java.net.URLEncoder;

public class doDownAndUp extends BaseAction{

	private int retries = 1;
	@Override
	public void actionRun(Object... args) {

		if(WifiUtil.HttpTest(ctrler.getCurrentActivity()).equals("ok")){
		
			String ls_stamp = ctrler.sp.getString("lsstamp", "0");
			boolean isCti2 = ctrler.sp.getBoolean("iscti2", false);
			
			// On the first run without the iscti2 flag, the stamp is forced to "0" and any saved
			// stamp is removed, so that run is a full sync. Later runs reuse lsstamp.
			if(!isCti2){
				ls_stamp = "0";
				ctrler.sp.edit().putBoolean("iscti2", true).commit();
				ctrler.sp.edit().remove("lsstamp").commit();
			}
			Log.d("debug", "====stamp : " + ls_stamp);
			String downup = "key=cti2" + "&user="+ URLEncoder.encode(ctrler.sp.getString("user", null)) 
							  + "&cominput="+ URLEncoder.encode(ctrler.sp.getString("cominput", null)) + "&pass=" + URLEncoder.encode(ctrler.sp.getString("pass", null)) 
							  + "&ls_stamp=" + ls_stamp
							  + "&client_sn=" + PhoneInfo.getIMEI(ctrler.getCurrentActivity());
			String url_down = ctrler.context.getSystemProperty("Sync");
			CTIService.downAndUp(ctrler.context, url_down, downup);	
			// downAndUp stores its reply in ClientContext, so the status can only be read after it
			// returns.
			String flag = ctrler.context.getDownJson("ok");
			
			if(flag!=null&&flag.equals("1")){		
				ctrler.mHandler.sendEmptyMessage(19);
				CTIService.parseAndDown(ctrler.context, ctrler.sp, ctrler.mHandler, ctrler.getCurrentActivity(),ls_stamp);
			}else{
				if(flag!=null&&flag.equals("0")){
					ctrler.mHandler.sendEmptyMessage(3);
				}else if(flag!=null&&flag.equals("2")){
					ctrler.mHandler.sendEmptyMessage(16);
					retries=retries+1;
					try {
						// For status "2" or "3", this thread blocks for 20 seconds before it sends
						// message 17.
						Thread.sleep(20*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					ctrler.mHandler.sendEmptyMessage(17);
				
				}else if(flag!=null&&flag.equals("3")){

						try {
						retries = retries+1;
						Thread.sleep(20*1000);
						}catch (InterruptedException e) {
							e.printStackTrace();
						}
						ctrler.mHandler.sendEmptyMessage(17);
				
				}
				else if(flag!=null&&flag.equals("4")){
					ctrler.mHandler.sendEmptyMessage(18);
				}
			}
		
		}else{
			
			ctrler.mHandler.sendEmptyMessage(12);
		}
	
	}

}
