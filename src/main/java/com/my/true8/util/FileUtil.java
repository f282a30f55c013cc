/*
 * Reports whether external storage is currently mounted with read and write access.
 */
package com.my.true8.util;

import android.os.Environment;

public class FileUtil {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
