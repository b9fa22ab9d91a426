/*
 * Thin static facade over PreferencesUtils: every getter and setter forwards its key and value
 * unchanged, so reads and writes made here and there share one store. The one-argument getters fix
 * the fallback at null for strings and false for booleans.
 */
package com.torlero.util;

import android.content.Context;

/**
 * 同 PreferencesUtils（同一个默认偏好文件），所以同一个键在两边读写的是同一个值。
 */
public class PrefsUtil {

	/**
	 * 没有该键时返回 null。
	 */
	public static String getString(Context context, String key) {
		return PreferencesUtils.getStringOrDefault(context, key, null);
	}

	/**
	 * Identical to getStringOrDefault and getStringWithDefault; passing a null defaultValue
	 * behaves exactly like the one-argument overload.
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return PreferencesUtils.getStringOrDefault(context, key, defaultValue);
	}

	public static String getStringOrDefault(Context context, String key, String defaultValue) {
		return PreferencesUtils.getStringOrDefault(context, key, defaultValue);
	}

	public static String getStringWithDefault(Context context, String key, String defaultValue) {
		return PreferencesUtils.getStringOrDefault(context, key, defaultValue);
	}

	/**
	 * 同 getString(context, key)。
	 */
	public static String readString(Context context, String key) {
		return getString(context, key);
	}

	public static void putString(Context context, String key, String value) {
		PreferencesUtils.putString(context, key, value);
	}

	/**
	 * 没有该键时返回 false。
	 */
	public static boolean getBoolean(Context context, String key) {
		return PreferencesUtils.getBooleanOrDefault(context, key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferencesUtils.putBoolean(context, key, value);
	}

	public static void putInt(Context context, String key, int value) {
		PreferencesUtils.putInt(context, key, value);
	}
}
