/*
 * Stand-in for the mini speech library's helpers (not ours to have): where the SD card is.
 */
package com.example.minilibtest.utils;

import android.os.Environment;

public class MM {
	/** The external storage path when it is mounted, else null. */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
