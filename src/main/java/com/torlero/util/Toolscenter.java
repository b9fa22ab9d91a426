/*
 * Reports whether external storage state is MEDIA_MOUNTED.
 */
package com.torlero.util;

import android.os.Environment;

public class Toolscenter {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
