package com.pelsazo.cti.o.util.tool;

import java.io.IOException;

/**
 * 自定义全局异常.<br>
 */
public class RuntimeException extends Exception{
private static final long serialVersionUID = 7714918001204577L;
	
	/**
	 * The message is only printed; it is not passed to Exception, so getMessage() returns null.
	 */
	public RuntimeException(String mes) {
		System.out.println(mes);
	}
	/**
	 * @param mes
	 * @param e
	 */
	
	public RuntimeException(String mes, IOException e) {
		System.out.println("yichentg");
		System.out.println(mes);
		
	}

}
