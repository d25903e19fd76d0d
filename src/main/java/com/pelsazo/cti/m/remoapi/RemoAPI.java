/*
 * Wraps the server's calls around one ClientContext. Login and sync post a form whose only field,
 * action, holds the whole query string, and they store the reply text in the context for later
 * reads. downFile streams a URL to a file and sends a JSON progress message to the given handler
 * at the start, after each chunk and at the end, or on failure.
 */
package com.pelsazo.cti.m.remoapi;

import android.os.Handler;

import com.pelsazo.cti.c.base.ClientContext;
import com.pelsazo.cti.o.util.tool.HttpUtil;
import com.pelsazo.cti.o.util.tool.RuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The CRM server's calls; each reply is kept in the ClientContext. */
public class RemoAPI {

	private ClientContext context;

	public RemoAPI(ClientContext context) {
		this.context = context;
	}

	/**
	 * The caller builds the query string. Here it becomes the value of the single action field,
	 * which HttpUtil URL-encodes once more.
	 */
	private String post(String url, String action) throws RuntimeException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		return HttpUtil.getHttpUtil().post(url, map);
	}

	public void login(String ccn, String part, String pass, String pushId) {
		// User, company and password are URL-encoded inside the query, but pushId is appended as
		// given.
		String action = "key=login&user=" + URLEncoder.encode(ccn) + "&cominput=" + URLEncoder.encode(part)
				+ "&pass=" + URLEncoder.encode(pass) + "&push_id=" + pushId;
		try {
			context.setLoginJson(post(context.getSystemProperty("Sync"), action));
		} catch (RuntimeException e) {
			// A connection failure stores a reply in the server's own shape, with ok "0" and an
			// error message, so the login screen reads errmsg the same way in both cases.
			context.setLoginJson("{\"ok\":\"0\",\"errmsg\":\"无法连接服务器\"}");
		}
	}

	/**
	 * Unlike login, a failure here is thrown to the caller and nothing is stored.
	 */
	public void downAndup(String url, String data) throws RuntimeException {
		context.setDownJson(post(url, data));
	}

	/**
	 * Writes url into dir/filename and reports to handler as {"type":"df","stat","err","jd"}:
	 * begin, downloading with the percent of size, end; err holds the failure, which is thrown on.
	 */
	public void downFile(String url, String dir, String filename, Handler handler, String size) throws IOException {
		// size must parse as a long, or this throws before any message is sent. With "0" the
		// progress field jd stays empty.
		long total = Long.parseLong(size);
		long done = 0;
		sendDf(handler, "begin", "", "0");
		try {
			new File(dir).mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(new File(dir, filename));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// For example, with total 200000 and done 50000, jd is "25". One message is sent
				// for each read of up to 8192 bytes.
				sendDf(handler, "downloading", "", total > 0 ? String.valueOf(done * 100 / total) : "");
			}
			out.close();
			in.close();
			sendDf(handler, "end", "", "100");
		} catch (IOException e) {
			// On failure stat is empty and err carries the message, and then the IOException is
			// rethrown.
			sendDf(handler, "", "下载失败：" + e.getMessage(), "");
			throw e;
		}
	}

	private static void sendDf(Handler handler, String stat, String err, String jd) {
		android.os.Message msg = handler.obtainMessage();
		try {
			msg.obj = new JSONObject().put("type", "df").put("stat", stat).put("err", err).put("jd", jd);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		msg.sendToTarget();
	}
}
