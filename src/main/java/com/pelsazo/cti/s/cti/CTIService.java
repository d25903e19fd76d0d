/*
 * Static helpers that read CTI, customer and contact rows from the local database and run a data
 * sync. parseAndDown reads the option JSON held in ClientContext. It may then fetch and parse a
 * gzip data file, delete listed contacts, and finally record the sync in preferences and the user
 * table. Progress goes to the caller as Handler codes: 9 when there is no data file, 15 after
 * download, 8 after parsing, and 18 on any failure.
 */
package com.pelsazo.cti.s.cti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.pelsazo.cti.c.base.ClientContext;
import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.bean.Customer;
import com.pelsazo.cti.m.bean.User;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;
import com.pelsazo.cti.m.remoapi.RemoAPI;
import com.pelsazo.cti.o.util.Base64;
import com.pelsazo.cti.o.util.FileUtil;
import com.pelsazo.cti.o.util.GZIP;
import com.pelsazo.cti.o.util.tool.ConversionNum;
import com.pelsazo.cti.o.util.tool.ParseFileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CTIService {

	private static final String TAG = "CTIService";

	/**
	 * @param tel
	 * @param sp
	 * @param c
	 */

	public static CTI getCtiInfoByTel(String tel, SharedPreferences sp,
			Context c) {
		String num = ConversionNum.getHexTelNumUpdate(tel);

		Log.d(TAG, "num : " + num);
		return LDTDatabaseHelper.getInstance(c).getCtiInfoByTel(num);
	}

	/**
	 * @param c
	 * @param sp
	 * @param cu_id
	 */

	public static Customer getCustomerInfoBycuID(Context c,
			SharedPreferences sp, int cu_id) {
		Customer customer = LDTDatabaseHelper.getInstance(c)
				.getCustomerInfoBycuID(cu_id + "");
		if (customer != null) {
			try {
				// Stored names are Base64 of GBK bytes; the text goes through
				// ParseFileUtil.toUpperCase before decoding. If GBK is unsupported, the name stays
				// in its stored form.
				customer.cu_name = new String(Base64.decode(ParseFileUtil
						.toUpperCase(customer.cu_name)), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return customer;
	}

	/**
	 * @param c
	 * @param sp
	 * @param con_id
	 */

	public static Contact getContactInfoByconID(Context c,
			SharedPreferences sp, int con_id) {

		Contact contact = LDTDatabaseHelper.getInstance(c)
				.getContactInfoByconID(con_id + "");
		if (contact != null) {
			try {
				// Same decoding as getCustomerInfoBycuID, applied to the contact name.
				contact.name = new String(Base64.decode(ParseFileUtil
						.toUpperCase(contact.name)), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return contact;
	}

	/**
	 * @param context
	 * @param service_domain
	 * @param data
	 */

	public static void downAndUp(ClientContext context, String service_domain,
			String data) {
		RemoAPI remoapi = new RemoAPI(context);
		try {
			remoapi.downAndup(service_domain, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param sp
	 * @param handler
	 * @param c
	 * @param ls_stamp
	 */

	public static void parseAndDown(ClientContext context,
			SharedPreferences sp, Handler handler, Context c, String ls_stamp) {
		// The sync name joins the ccn and part preferences; for example, ccn "a1" and part "b2"
		// give "a1b2".
		String DB_NAME = sp.getString("ccn", null) + sp.getString("part", null);

		try {
			JSONObject option = new JSONObject(context.getDownJson("option"));

			// A missing key or unparsable JSON throws into the catch below, which sends message 18
			// and skips every later step.
			if (option.getString("core_data_type").equals("FILE")) {
				JSONObject core_data_file = new JSONObject(
						context.getDownJson("core_data_file"));
				String md = core_data_file.getString("md");
				String size = core_data_file.getString("size");

				// An empty md with size "0" means the server has no data file. Only message 9 is
				// sent, and the deletions and the stamp update still run.
				if (md.equals("") && size.equals("0")) {
					handler.sendEmptyMessage(9);

				} else {
					haveDown(md, sp, handler, context, c, ls_stamp, DB_NAME,
							size);
				}

			}

			// Deletions run after any file import, within the same sync.
			if (option.getString("del_ids_type").equals("JSON")) {

				if (context.getDownJson("del_ids") != null) {
					parseDel(context, DB_NAME, c);
				}

			}

			// Only a completed sync saves the stamp and time; after a failure the next sync asks
			// again from the old stamp.
			updateUserinfo(DB_NAME, c, sp, context);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(18);
		}

	}

	/**
	 * Fetches, unpacks and imports the data file named by md, in that order, since each step needs
	 * the previous file on disk. The gzip is stored as md + ".gz", and the import reads SDpath +
	 * md, the name without the suffix.
	 */
	private static void haveDown(String md, SharedPreferences sp,
			Handler handler, ClientContext context, Context c, String ls_stamp,
			String dbname, String size) throws Exception {

		String SDpath = Environment.getExternalStorageDirectory()
				+ File.separator + "/xtools/ldt/"
				+ sp.getString("ccn", null) + "/sync/";

		// For example, md "ab12" gives the URL property + "/system/mpinf_down.xt?ab12.gz".
		String url = context.getSystemProperty("URL")
				+ "/system/mpinf_down.xt?" + md + ".gz";
		String filename = md + ".gz";
		// A download or unpack failure is logged and thrown on, so nothing is parsed.
		downloadFile(SDpath, url, filename, handler, context, size);

		handler.sendEmptyMessage(15);

		fileUncompressFile(SDpath + filename);
		Log.d("ParseFileUtil", "parseFile +++++++ ");
		parseFile(SDpath + md, c, handler, ls_stamp, dbname);
		// isinit is set only after the import returns, so an interrupted sync leaves it unchanged.
		sp.edit().putBoolean("isinit", true).commit();

		handler.sendEmptyMessage(8);

		// Cleanup happens only on success; if any earlier step throws, both files remain in the
		// sync folder.
		FileUtil.deleteFile(SDpath + md + ".gz");
		FileUtil.deleteFile(SDpath + md);
	}

	/**
	 * @param SDpath
	 * @param url
	 * @param filename
	 * @param handler
	 * @param context
	 * @param size
	 */

	private static void downloadFile(String SDpath, String url,
			String filename, Handler handler, ClientContext context, String size) throws Exception {

		try {
			RemoAPI remoAPI = new RemoAPI(context);
			remoAPI.downFile(url, SDpath, filename, handler, size);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	private static void fileUncompressFile(String filePath) throws Exception {
		try {
			GZIP.doUncompressFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * @param filePath
	 * @param c
	 * @param handler
	 * @param ls_stamp
	 * @param dbname
	 */

	private static void parseFile(String filePath, Context c, Handler handler,
			String ls_stamp, String dbname) {
		ParseFileUtil.parseFile(filePath, c, handler, ls_stamp, dbname);
	}

	/**
	 * @param dbname
	 * @param c
	 * @param sp
	 * @param context
	 */

	private static void updateUserinfo(String dbname, Context c,
			SharedPreferences sp, ClientContext context) {
		User user = new User();

		// Preferences and the User row get the same three values: the sync time, new_stamp from
		// the download, and the contact count after import and deletion.
		sp.edit().putString("time", TimeStamp2Date(new Date().getTime()))
				.commit();
		user.time = TimeStamp2Date(new Date().getTime());

		sp.edit().putString("lsstamp", context.getDownJson("new_stamp"))
				.commit();
		user.lsstamp = context.getDownJson("new_stamp");

		sp.edit()
				.putString("size",
						getContactNum(c, dbname) + "")
				.commit();
		user.size = getContactNum(c, dbname) + "";

		// owner is the part preference, which updateUser uses to choose between update and insert.
		user.owner = sp.getString("part", null);
		updateUser(user, c, dbname);
	}

	/**
	 * @param user
	 * @param c
	 * @param dbname
	 */

	private static void updateUser(User user, Context c, String dbname) {
		Log.d(TAG, "updateUser## user: " + user.owner);
		// An upsert keyed by owner: an existing row for that owner is updated, and otherwise a new
		// one is inserted.
		LDTDatabaseHelper dbHelper = LDTDatabaseHelper.getInstance(c);
		if (dbHelper.isUserExist(user.owner)) {
			dbHelper.userUpdate(user);
		} else {
			dbHelper.userInsert(user);
		}
	}

	/**
	 * @param context
	 * @param dbname
	 * @param c
	 * @throws JSONException
	 */

	private static void parseDel(ClientContext context, String dbname,
			Context c) throws JSONException {
		String cti = new JSONObject(context.getDownJson("del_ids"))
				.getString("cti");

		// cti holds comma-separated ids, so "12,15" deletes 12 and then 15, and an empty string
		// deletes nothing. split keeps inner empty entries, so "12,,15" also passes an empty id.
		if (cti.length() > 0) {
			String[] ids = cti.split(",");
			for (int i = 0; i < ids.length; i++) {
				Log.d(TAG, "cti_id : " + ids[i]);
				LDTDatabaseHelper.getInstance(c).deleteContactByID(ids[i]);
			}
		}

	}

	/**
	 * @param c
	 * @param dbname
	 */

	public static int getContactNum(Context c, String dbname) {
		return LDTDatabaseHelper.getInstance(c).getContactCount();
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String TimeStamp2Date(long timestamp) {
		// A new formatter each call avoids sharing SimpleDateFormat, which is not thread-safe.
		// Output uses the default time zone and a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(new Date(timestamp));
	}
}
