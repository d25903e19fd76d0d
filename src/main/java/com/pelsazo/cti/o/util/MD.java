package com.pelsazo.cti.o.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD {

	/** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMD5Str(String str) {
		StringBuilder hex = new StringBuilder();
		for (byte b : md5(str.getBytes(StandardCharsets.UTF_8))) {
			// %02x keeps the leading zero, so each byte gives two digits, e.g. 10 as 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keyed encoding: "ENCODE" XORs the text's UTF-8 bytes with the MD5 of key and gives Base64;
	 * "DECODE" turns that Base64 back into the text.
	 */
	public static String decode(String text, String key, String operation) {
		// The 16-byte digest repeats along the data: index 16 uses mask[0] again.
		byte[] mask = md5(key.getBytes(StandardCharsets.UTF_8));
		// Any operation other than ENCODE decodes.
		boolean encode = operation.equals("ENCODE");
		byte[] data = encode ? text.getBytes(StandardCharsets.UTF_8) : Base64.decode(text);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= mask[i % mask.length];
		}
		// XOR undoes itself, so DECODE with the same key gives back the text.
		return encode ? Base64.encode(data) : new String(data, StandardCharsets.UTF_8);
	}
}
