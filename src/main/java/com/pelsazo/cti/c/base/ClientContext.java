/*
 * Holds the app's configuration and the most recent parsed server replies for login, sync download
 * and a remote result, shared by the action classes through the controller. setConfigProperties
 * must be called first so that the property and preference getters have something to read. Each
 * setter parses a reply string into a JSONObject. If parsing fails, the setter stores a fixed
 * fallback object, so a later lookup of "ok" still yields a status. Each getter returns the string
 * stored under a key, or null when the lookup throws.
 */
package com.pelsazo.cti.c.base;

import android.content.SharedPreferences;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientContext {
	public Properties configProperties;

	public SharedPreferences sp;
	private JSONObject loginJson;
	private JSONObject downJson;
	private JSONObject remoResJson;
	
	public void setConfigProperties(Properties pro,SharedPreferences sp){
		this.configProperties = pro;
		this.sp = sp;
	}
	
	public Properties getConfigProperties(){
		return configProperties;
	}
	public String getSystemProperty(String keyname){
		
		return configProperties.getProperty(keyname);
	}
	public boolean getBooleanProperty(String keyname){
		
		// Only the exact lowercase value "true" gives true; "TRUE" or "yes" give false.
		return configProperties.getProperty(keyname).equals("true");
	}
	public int getIntProperty(String keyname){
		// The value goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(getSystemProperty(keyname));
	}
	public double getDoubleProperty(String keyname){
		return Double.parseDouble(getSystemProperty(keyname));
	}
	public boolean getBooleanSp(String keyname,boolean value){
		return sp.getBoolean(keyname, value);
	}
	
	public String getStringSp(String keyname,String value){
		return sp.getString(keyname, value);
	}
	
	public void setLoginJson(String loginResult){
		try {
			
			 loginJson = new JSONObject(loginResult);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// The fallback sets "ok" to "0", which doLogin handles as a failed login.
				loginJson = new JSONObject("{\"ok\":\"0\",\"errmsg\":\"服务器返回的数据有误\"}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}
	public String getLoginJson(String keyname){
		String value = null;
		try {
			// JSONObject.getString throws for a missing key; the exception is caught, so callers
			// get null and must check for it.
			value = loginJson.getString(keyname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public void setDownJson(String downResult){
		try {
			
			downJson = new JSONObject(downResult);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// The fallback sets "ok" to "4", which doDownAndUp handles with message 18.
				downJson = new JSONObject("{\"ok\":\"4\"}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}
	public String getDownJson(String keyname){
		String value = null;
		try {
			value = downJson.getString(keyname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	public void setRemoResJson(String remoResult){
		try {
			
			remoResJson = new JSONObject(remoResult);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				remoResJson = new JSONObject("{\"ok\":\"4\"}");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}
	public String getRemoResJson(String keyname){
		String value = null;
		try {
			value = remoResJson.getString(keyname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
