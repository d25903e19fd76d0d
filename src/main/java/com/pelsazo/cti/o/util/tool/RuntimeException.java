/*
 * A checked exception, despite its name, that prints its message to standard output when built;
 * the two-argument form keeps an IOException as cause.
 */
package com.pelsazo.cti.o.util.tool;

import java.io.IOException;

/**
 * 自定义全局异常.<br>
 */
public class RuntimeException extends Exception{
private static final long serialVersionUID = 7714918001204577L;
	
	public RuntimeException(String mes) {
		super(mes);
		System.out.println(mes);
	}
	/**
	 * @param mes
	 * @param e
	 */
	
	public RuntimeException(String mes, IOException e) {
		super(mes, e);
		System.out.println("yichentg");
		System.out.println(mes);
		
	}

}
