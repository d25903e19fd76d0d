/*
 * Integer codes for handler message what values; FloatUtils' handler switches on the three
 * FLOAT_CUSTOMER codes.
 */
package com.pelsazo.cti.o.util.tool;

public class Message {
	
	public static final int WELCOME_BROADCAST_MES =1;
	public static final int FLOAT_CUSTOMER_SUCCESS =2;
	public static final int FLOAT_CUSTOMER_FAIL =3;
	public static final int FLOAT_CUSTOMER_ERROR =4;
	public Message() {

	}
}
