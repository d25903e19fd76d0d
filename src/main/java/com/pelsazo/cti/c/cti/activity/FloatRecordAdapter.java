/*
 * Turns the list of record maps into list rows. Each map's "record", "cti", "customer" and
 * "contact" entries fill one row with the number, contact name, latest call time and call count.
 * Tapping a row builds a FloatUtil and calls show with that row's number and objects.
 */
package com.pelsazo.cti.c.cti.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsazo.cti.R;
import com.pelsazo.cti.c.base.Ctrler;
import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.bean.Customer;
import com.pelsazo.cti.m.bean.Record;
import com.pelsazo.cti.o.util.tool.FloatUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatRecordAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * The constructor replaces this empty list with the caller's own list, kept by reference.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();



	public FloatRecordAdapter(Activity context,ArrayList<HashMap<String, Object>> list, Ctrler ctrler) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so only getCount and
		// getView give real data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a fresh row.
		View row = LayoutInflater.from(context).inflate(
				R.layout.floatreocrdadapter, null);
		final Record record=(Record) list.get(position).get("record");
		final CTI cti=(CTI) list.get(position).get("cti");
		final Customer customer=(Customer) list.get(position).get("customer");
		// record and contact are dereferenced below, so a map missing either one throws
		// NullPointerException. cti and customer are only passed on to show.
		final Contact contact=(Contact) list.get(position).get("contact");
		
		TextView number = (TextView) row.findViewById(R.id.float_record_number);
		number.setText(record.number);
		TextView name = (TextView) row.findViewById(R.id.float_record_name);
		name.setText(contact.name);
		TextView time=(TextView) row.findViewById(R.id.float_record_time);
		time.setText("最新来电："+record.time);
		TextView count = (TextView) row.findViewById(R.id.float_record_count);
		// For example, a count of 3 shows as "3次".
		count.setText(record.count+"次");
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FloatUtil f=new FloatUtil(context,false);
				f.show(record.number, false, cti, contact, customer);
			}
		});

		return row;
	}

	

}
