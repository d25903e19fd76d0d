/*
 * Formats today's date and counts whole days between yyyy-MM-dd dates in the default time zone.
 */
package com.pelsazo.cti.o.util.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd";

	/** Today as yyyy-MM-dd. */
	public static String getDate() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/** Whole days from date (yyyy-MM-dd) to today; -1 for "". */
	public static int getDaysSince(String date) throws ParseException {
		// The empty string is checked before parsing, which would otherwise throw ParseException.
		if (date.length() == 0) {
			return -1;
		}
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		long from = format.parse(date).getTime();
		long today = format.parse(getDate()).getTime();
		// Both values are local midnights. Rounding absorbs a 23- or 25-hour day, for example
		// 23/24 = 0.958 rounds to 1.
		return Math.round((today - from) / (24 * 60 * 60 * 1000f));
	}
}
