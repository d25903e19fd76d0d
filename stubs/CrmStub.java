/*
 * Stub CRM server: a small stand-in for the company's CRM server, which can't be had here.
 * It answers the app's calls (login, cti2 sync, the gzip data file, cust_summ, ver, the APK)
 * from its data file, read anew on every request, and computes each reply from it.
 * Run alone: java stubs/CrmStub.java <port> <data file>; the app reaches it through the JVM's
 * proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class CrmStub {

	private static final Charset GBK = Charset.forName("GBK");
	private static final String BAD_LOGIN = "登录错误：用户名、公司或密码不正确";
	private static final String EXPIRED = "CRM登录提示[#21]：服务过期。";

	private final Path data;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private CrmStub(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("CRM stub listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stub on 127.0.0.1:port (0 picks a free port) answering from the data file. */
	public static HttpServer start(int port, Path data) throws IOException {
		CrmStub stub = new CrmStub(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/system/mpinf_down.xt")) {
				byte[] file = files.get(ex.getRequestURI().getQuery());
				reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			} else if (path.startsWith("/apk/")) {
				Path apk = data.resolveSibling(path.substring(5));
				reply(ex, Files.exists(apk) ? 200 : 404, Files.exists(apk) ? Files.readAllBytes(apk) : new byte[0]);
			} else if (path.equals("/inf2/d.xt") && ex.getRequestMethod().equals("POST")) {
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> q = fields(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"));
				String host = ex.getRequestHeaders().getFirst("Host");
				reply(ex, 200, answer(q, host).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private String answer(Map<String, String> q, String host) throws Exception {
		List<String[]> rows = rows();
		String key = q.getOrDefault("key", "");
		if (key.equals("ver")) {
			String[] v = first(rows, "version");
			return "{\"ok\":1,\"ver\":" + v[1] + ",\"url\":\"http://" + host + "/apk/" + v[2] + "\"}";
		}
		String[] account = null;
		for (String[] r : rows) {
			if (r[0].equals("account") && r[1].equals(q.get("user")) && r[2].equals(q.get("cominput"))
					&& r[3].equals(q.get("pass"))) {
				account = r;
			}
		}
		boolean expired = account != null && account[8].equals("yes");
		if (key.equals("login")) {
			if (account == null) {
				return "{\"ok\":0,\"errmsg\":\"" + BAD_LOGIN + "\"}";
			}
			if (expired) {
				return "{\"ok\":2,\"errmsg\":\"" + EXPIRED + "\"}";
			}
			return "{\"ok\":1,\"sid\":\"" + md5((account[1] + "|" + System.nanoTime()).getBytes(StandardCharsets.UTF_8))
					+ "\",\"ssn\":\"" + account[7] + "\",\"ccn\":\"" + account[4] + "\",\"username\":\"" + account[6]
					+ "\",\"part\":\"" + account[5] + "\"}";
		}
		if (account == null || expired) {
			return "{\"ok\":0,\"errmsg\":\"" + (expired ? EXPIRED : BAD_LOGIN) + "\"}";
		}
		long newStamp = 0;
		for (String[] r : rows) {
			if (r[0].equals("contact")) {
				newStamp = Math.max(newStamp, Long.parseLong(r[1]));
			}
		}
		if (key.equals("cti2")) {
			return sync(rows, Long.parseLong(q.getOrDefault("ls_stamp", "0")), newStamp);
		}
		if (key.equals("cust_summ")) {
			return summary(rows, q.get("cu_id"), newStamp);
		}
		return "{\"ok\":0,\"errmsg\":\"unknown key " + key + "\"}";
	}

	/** The contacts changed since lsStamp: live rows go into a gzip file, deleted ones into del_ids. */
	private String sync(List<String[]> rows, long lsStamp, long newStamp) throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		List<String> deleted = new ArrayList<>();
		for (String[] r : rows) {
			if (!r[0].equals("contact") || Long.parseLong(r[1]) <= lsStamp) {
				continue;
			}
			if (r[2].equals("deleted")) {
				deleted.add(r[3]);
				continue;
			}
			file.write((hex(r[3]) + "|" + hex(r[4]) + "|" + hex(r[5]) + "|" + telKey(r[6]) + "|").getBytes(GBK));
			file.write(reversed(r[7].getBytes(GBK)));
			file.write('|');
			file.write(reversed(r[8].getBytes(GBK)));
			file.write(("|" + r[9] + "|" + r[10] + "|" + r[11] + "|" + r[12] + "\r\n").getBytes(GBK));
		}
		String md = "";
		int size = 0;
		if (file.size() > 0) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(gz);
			out.write(file.toByteArray());
			out.close();
			md = md5(gz.toByteArray());
			size = gz.size();
			files.put(md + ".gz", gz.toByteArray());
		}
		return "{\"ok\":1,\"new_stamp\":\"" + newStamp + "\",\"option\":{\"core_data_type\":\"FILE\",\"del_ids_type\":\"JSON\"},"
				+ "\"core_data_file\":{\"md\":\"" + md + "\",\"size\":\"" + size + "\"},"
				+ "\"del_ids\":{\"cti\":\"" + String.join(",", deleted) + "\"}}";
	}

	/** The customer's contract and payment sums and the latest deal, from its deal rows. */
	private String summary(List<String[]> rows, String cuId, long newStamp) {
		double contract = 0, paid = 0;
		String[] last = null;
		for (String[] r : rows) {
			if (r[0].equals("deal") && r[1].equals(cuId)) {
				contract += Double.parseDouble(r[3]);
				paid += Double.parseDouble(r[4]);
				if (last == null || r[2].compareTo(last[2]) > 0) {
					last = r;
				}
			}
		}
		return "{\"ok\":1,\"new_stamp\":\"" + newStamp + "\",\"core_data\":{\"contract_sum\":\""
				+ String.format("￥%,.2f", contract) + "\",\"gn_sum\":\"" + String.format("￥%,.2f", paid)
				+ "\",\"last_touch\":\"" + (last == null ? "" : last[5] + "." + last[2]) + "\"}}";
	}

	/** The 6 hex digits the app stores for a phone: its last 7 digits plus 0x1000000, in hex. */
	private static String telKey(String phone) {
		return Integer.toHexString(Integer.parseInt(phone.substring(phone.length() - 7)) + 0x1000000).substring(1);
	}

	private static String hex(String decimal) {
		return Integer.toHexString(Integer.parseInt(decimal));
	}

	private static byte[] reversed(byte[] b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			r[i] = b[b.length - 1 - i];
		}
		return r;
	}

	private static String md5(byte[] b) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	private List<String[]> rows() throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	private static String[] first(List<String[]> rows, String type) {
		for (String[] r : rows) {
			if (r[0].equals(type)) {
				return r;
			}
		}
		throw new IllegalStateException("no " + type + " row");
	}

	private static Map<String, String> fields(String action) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : action.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
