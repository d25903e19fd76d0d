/*
 * Turns phone numbers into six hex digits by adding 0x1000000 to a seven-digit value and dropping
 * the first hex character, which keeps leading zeros.
 */
package com.pelsazo.cti.o.util.tool;

import android.util.Log;

import com.pelsazo.cti.o.util.MD;

public class ConversionNum {
	
	// 转换来电的号码
	public static String getHexTelNumUpdate(String num) {

		String result = "000000";
		int len = num.length();
		if (len >= 7) {
			// Only the last 7 digits count. "13812345678" gives 2345678, which becomes "123cace"
			// and then "23cace". Fewer than 7 digits returns "000000".
			String subNum = num.substring(num.length() - 7, num.length());
			Log.d("debug", "subNum : " + subNum);
			int d = Integer.parseInt(subNum);
			d = d + 0x1000000;
			String str = Integer.toHexString(d);
			result = str.substring(1);
		}
		return result;
	}
	
	// 转换新建客户 联系人电话
	public static String getHexTelNum(String tel){
    	// Gives exactly 11 characters: a short number is padded with zeros on the left, and a long
    	// one keeps its last 11.
    	tel=("00000000000"+tel).substring(tel.length(), tel.length()+11); // 不足11位的号码前补0
   	 String an,tn,en;
   	 //判断是手机号码还是普通号码
   	String phoneS = tel.substring(0, 1);

   	// A leading 1 marks a mobile number. Otherwise the area code is 3 digits for 010, 021, 022 and
   	// 023 and 4 digits for the rest. getNum strips each part's "1" prefix again.
   	if(phoneS.equals("1")){
   		an = "1"+tel.substring(0, 3);
   		tn = "1"+tel.substring(3,11);
   		en = "1"; 
   	}else{
   		 String subP = tel.substring(0,3);
   		if(!subP.equals("010")&&!subP.equals("022")&&!subP.equals("021")&&!subP.equals("023")){
   			an = "1"+tel.substring(0, 4);
   			tn = "1"+tel.substring(4,9);
   			en = "1"+tel.substring(9); 
   		}else{
   			an = "1"+tel.substring(0, 3);
   			tn = "1"+tel.substring(3,9);
   			en = "1"+tel.substring(9); 
   		}
   	}
    	return getNum(an, tn, en);
	}
	
	 public static String getNum(String an,String tn,String en){
	    	 String t;
	    	
	    	 // 手机号
    		 if(an.substring(1,2).equals("1")){
    			 
    			 t = an.substring(1)+tn.substring(1);
    		 }else{
    			 // 固定电话
    			 t = tn.substring(1)+en.substring(1);
    			  
    			 // "02112345678" gives "12345678", which becomes "00012345678".
    			 if(an.length()==4){
    				 t = "1000"+t;
    			 }else{
        			 t = "10000"+t;
        		 }
    			 t = t.substring(1);
    			 Log.i("T", t);
    		 }
    	
    		 // "00012345678" yields "0123456" and hex "01e240", followed by the MD5 string's
    		 // characters from index 30.
    		 String pt = t.substring(1,2)+t.substring(3,9);
    		 String d = Integer.toHexString(Integer.parseInt(pt)+0x1000000).substring(1);
    		 String h = d + MD.getMD5Str(t).substring(30);
    		
			return h;
	     }
}
