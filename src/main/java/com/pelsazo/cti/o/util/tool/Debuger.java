/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.pelsazo.cti.o.util.tool;

public class Debuger {
}
