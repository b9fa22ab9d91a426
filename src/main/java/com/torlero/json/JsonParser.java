/*
 * Thin pass-through: parse forwards entirely to JacksonUtils.fromJson and returns its result
 * unchanged.
 */
package com.torlero.json;

import com.torlero.JsonLbsUtils.JacksonUtils;

/**
 * 解析服务端返回的json，解析见JacksonUtils
 */
public class JsonParser {

	public static <T> T parse(String json, Class<T> cls) {
		return JacksonUtils.fromJson(json, cls);
	}
}
