/*
 * An empty class that declares no fields and no methods.
 */
package com.pelsazo.cti.o.util.tool;

public class Loger {
	
}
