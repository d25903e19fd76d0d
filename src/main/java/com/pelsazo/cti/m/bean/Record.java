package com.pelsazo.cti.m.bean;

/** Pop-ups shown for one number: how many and the latest time. */
public class Record {
	public String number;
	/**
	 * Count and time are kept as strings, not numbers.
	 */
	public String count;
	public String time;
}
