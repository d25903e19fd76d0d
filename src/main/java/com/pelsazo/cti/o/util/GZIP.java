/*
 * Unpacks a gzip file next to itself, streaming it through an 8192-byte buffer.
 */
package com.pelsazo.cti.o.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GZIP {

	/** Unpacks path (ending .gz) into the same path without .gz. */
	public static void doUncompressFile(String path) throws IOException {
		InputStream in = new GZIPInputStream(new FileInputStream(path));
		// Drops the last three characters, so "a.db.gz" is written to "a.db". Any existing file at
		// that path is overwritten.
		OutputStream out = new FileOutputStream(path.substring(0, path.length() - 3));
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
	}
}
