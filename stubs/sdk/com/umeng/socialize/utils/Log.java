/*
 * Stand-in for the Umeng social SDK: its debug log, written to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	private static final String TAG = "umeng_socialize";

	public static void b(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void b(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}
