/*
 * Thin static layer over SharedPreferences in private mode. The default-file methods pass
 * PREFERENCE_NAME to the InFile variants or to prefs, so both paths read the same data. Writes use
 * commit, which blocks until the data is saved and returns whether that worked.
 */
package com.torlero.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写。不带文件名的方法都读写同一个默认文件 PREFERENCE_NAME；
 * InFile 方法读写调用方给出的文件（如 weiChatAccountPrefsName、qqAccountPrefsName）。
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "songdate";

	// 各账号类型自己的偏好文件
	public static final String weiChatAccountPrefsName = "weichat_account";
	/**
	 * These files are separate from PREFERENCE_NAME; their keys are reached only through the
	 * InFile methods.
	 */
	public static final String qqAccountPrefsName = "qq_account";

	// 默认文件中的键
	public static final String hasShowAppGuideKey = "has_show_app_guide";
	public static final String isAppBackgroundRunningKey = "is_app_background_running";
	public static final String CHAT_GUIDE_SHOWN = "chat_guide_shown";
	public static final String CHAT_PENDING_FLAG = "chat_pending_flag";

	private static SharedPreferences prefs(Context context, String prefsName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return putStringInFile(context, PREFERENCE_NAME, key, value);
	}

	/**
	 * 把整数以字符串保存（用 getInt2 读回）。
	 */
	public static boolean putString(Context context, String key, int value) {
		// Saves 5 as "5"; getInt on that key would throw ClassCastException, so read it with
		// getInt2.
		return putString(context, key, String.valueOf(value));
	}

	public static String getStringOrDefault(Context context, String key, String defaultValue) {
		return getStringInFileOrDefault(context, PREFERENCE_NAME, key, defaultValue);
	}

	public static boolean putStringInFile(Context context, String prefsName, String key, String value) {
		return prefs(context, prefsName).edit().putString(key, value).commit();
	}

	public static String getStringInFileOrDefault(Context context, String prefsName, String key, String defaultValue) {
		return prefs(context, prefsName).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return prefs(context, PREFERENCE_NAME).edit().putInt(key, value).commit();
	}

	public static int getIntOrDefault(Context context, String key, int defaultValue) {
		return prefs(context, PREFERENCE_NAME).getInt(key, defaultValue);
	}

	/**
	 * 没有该键时返回 -1。
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 and a missing key both return -1 and cannot be told apart.
		return getIntOrDefault(context, key, -1);
	}

	/**
	 * 同 getInt，但也接受以字符串保存的整数（如 putString(context, key, int) 保存的
	 * get_shop_id）。没有该键或不是整数时返回 -1。
	 */
	public static int getInt2(Context context, String key) {
		// getAll lets the stored type be checked first, avoiding the ClassCastException a typed
		// getter throws on a mismatch.
		Object value = prefs(context, PREFERENCE_NAME).getAll().get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		// A string such as "12" parses to 12, while "12a" gives -1.
		if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		// Missing keys and other stored types, such as long or boolean, give -1.
		return -1;
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return putBooleanInFile(context, PREFERENCE_NAME, key, value);
	}

	public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
		return getBooleanInFileOrDefault(context, PREFERENCE_NAME, key, defaultValue);
	}

	public static boolean putBooleanInFile(Context context, String prefsName, String key, boolean value) {
		return prefs(context, prefsName).edit().putBoolean(key, value).commit();
	}

	/**
	 * A key stored with another type makes getBoolean throw ClassCastException.
	 */
	public static boolean getBooleanInFileOrDefault(Context context, String prefsName, String key, boolean defaultValue) {
		return prefs(context, prefsName).getBoolean(key, defaultValue);
	}
}
