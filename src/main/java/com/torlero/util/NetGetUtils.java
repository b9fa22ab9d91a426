/*
 * Wraps HttpPostJson.postJson, turning its null failure result into the string "error".
 */
package com.torlero.util;

import org.json.JSONObject;

/**
 * 约局套餐接口的请求。阻塞调用，要在工作线程里执行。
 */
public class NetGetUtils {

	/**
	 * 把 json POST 到 url（NetConfig 中的地址），返回应答文本；请求失败时返回 "error"。
	 */
	public static String postGetMeetPack(JSONObject json, String url) {
		String result = HttpPostJson.postJson(url, json);
		return result == null ? "error" : result;
	}
}
