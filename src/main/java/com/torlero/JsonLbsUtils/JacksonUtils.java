/*
 * Turns a JSON string into an instance of the given class through one shared Gson object. Every
 * public method here calls fromJson, so they differ only in name, and all of them return null
 * after logging when parsing fails.
 */
package com.torlero.JsonLbsUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 把服务端返回的json解析成实体类。json中实体没有的字段被忽略；json不合法时返回null。
 * 各个方法名是不同页面使用的名字，解析都在fromJson中。
 */
public class JacksonUtils {

	private static final String TAG = "JacksonUtils";

	/**
	 * Created once and reused by every caller, including worker threads; a Gson instance keeps no
	 * per-call state.
	 */
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			Log.e(TAG, "parse " + cls.getSimpleName() + " failed : " + e.getMessage());
			return null;
		}
	}

	public static <T> T parseJson(String json, Class<T> cls) {
		return fromJson(json, cls);
	}

	public static <T> T parseEntity(String json, Class<T> cls) {
		return fromJson(json, cls);
	}

	public static <T> T jsonToEntity(String json, Class<T> cls) {
		return fromJson(json, cls);
	}

	public static <T> T parse(String json, Class<T> cls) {
		return fromJson(json, cls);
	}
}
