package com.pelsazo.cti.m.bean;

/** A customer company. */
public class Customer {
	/**
	 * The key that CTI.cu_id refers to.
	 */
	public int cu_id;
	public String cu_name;
	public String type;
}
