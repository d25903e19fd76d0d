/*
 * Posts a form over HttpURLConnection and returns the whole reply body as UTF-8 text. Any
 * IOException, including an HTTP error status, becomes the package's RuntimeException with the URL
 * in its message.
 */
package com.pelsazo.cti.o.util.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form POSTs to the CRM server. */
public class HttpUtil {

	/**
	 * One shared instance that holds no state, so concurrent posts from action threads share
	 * nothing.
	 */
	private static final HttpUtil httpUtil = new HttpUtil();

	public static HttpUtil getHttpUtil() {
		return httpUtil;
	}

	/** Posts the fields as a form and returns the reply's body. */
	public String post(String url, Map<String, String> fields) throws RuntimeException {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Only the values are encoded. Keys are written as given and joined with &.
				form.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 30 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an error status HttpURLConnection throws IOException here, so a failed request
			// never returns a body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("post " + url + " failed: " + e, e);
		}
	}
}
