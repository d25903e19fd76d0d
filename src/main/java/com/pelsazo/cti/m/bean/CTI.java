package com.pelsazo.cti.m.bean;

/** One phone number of a contact: ids and the stored (converted) number. */
public class CTI {
	public int cti_id;
	/**
	 * cu_id and con_id are the keys used to fetch the caller's customer and contact.
	 */
	public int cu_id;
	public int con_id;
	public String num;
	public String anum;
	public String bnum;
}
