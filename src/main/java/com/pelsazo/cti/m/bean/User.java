package com.pelsazo.cti.m.bean;

/** The last sync of one account's data: stamp, owner (part), contact count and time. */
public class User {
	/**
	 * A sync counts as finished once this equals the server's new stamp.
	 */
	public String lsstamp;
	public String owner;
	public String size;
	public String time;
}
