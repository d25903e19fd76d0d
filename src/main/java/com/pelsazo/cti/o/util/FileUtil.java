package com.pelsazo.cti.o.util;

import java.io.File;

public class FileUtil {

	/** Deletes the file at path; true when it is gone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// A missing file counts as deleted; false only when delete fails.
		return !file.exists() || file.delete();
	}
}
