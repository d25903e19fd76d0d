/*
 * Stores call records and builds the list shown for them. create and update write single records.
 * select loads every record and joins it with its CTI entry by number, and then with the customer
 * and contact that entry points to.
 */
package com.pelsazo.cti.s.cti;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.bean.Customer;
import com.pelsazo.cti.m.bean.Record;
import com.pelsazo.cti.m.dao.LDTDatabaseHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordService {

	/**
	 * @param currentactivity
	 * @param record
	 * @param sp
	 */
	public static void create(Context currentactivity, Record record,
			SharedPreferences sp) {
		LDTDatabaseHelper.getInstance(currentactivity).recordInsert(record);
	}

	/**
	 * @param currentactivity
	 * @param record
	 * @param sp
	 */
	public static void update(Context currentactivity, Record record,
			SharedPreferences sp) {
		// Stamps the record with the current time and adds one to its count, which is kept as a
		// string: "3" becomes "4". A non-numeric count throws NumberFormatException before
		// anything is written.
		Date date = new Date();
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateFormat = sdf.format(date);
		record.time = dateFormat;
		record.count =(Integer.parseInt(record.count) + 1)+"";
		LDTDatabaseHelper.getInstance(currentactivity).recordUpdate(record);
	}

	/**
	 * @param c
	 * @param sp
	 * @param number
	 * @return
	 */
	public static Record selectRecord(Context c, SharedPreferences sp,
			String number) {
		return LDTDatabaseHelper.getInstance(c).getRecordInfoByNumber(number);
	}

	/**
	 * @param c
	 * @param sp
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> select(Context c,
			SharedPreferences sp) {
		List<Record> list = LDTDatabaseHelper.getInstance(c).getAllRecords();
		ArrayList<HashMap<String, Object>> listitems = new ArrayList<HashMap<String, Object>>();
		// A null or empty record list gives an empty result.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {

				try {
					// Each map has the keys record, cti, customer and contact. If the CTI lookup
					// yields null, reading cti.cu_id throws; the exception is caught and that
					// record is left out, while customer and contact may still be null for matched
					// records.
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("record", list.get(i));
					CTI cti = CTIService.getCtiInfoByTel(list.get(i).number, sp,
							c);
					item.put("cti", cti);
					Customer customer = CTIService.getCustomerInfoBycuID(c, sp,
							cti.cu_id);
					item.put("customer", customer);
					Contact contact = CTIService.getContactInfoByconID(c, sp,
							cti.con_id);
					item.put("contact", contact);
					listitems.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return listitems;
	}

}
