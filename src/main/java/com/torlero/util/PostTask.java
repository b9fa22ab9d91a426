/*
 * A Runnable that hands a blocking JSON POST to a Handler. run sends the request through
 * HttpPostJson.postJson and, on any reply, posts a message carrying the reply text. succeeded then
 * checks that reply's code.
 */
package com.torlero.util;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 在工作线程里把 json POST 到 url，应答文本作为 obj、以 what（和 arg1）发给 handler；没有应答时不发。
 */
public class PostTask implements Runnable {
	final String url;
	final JSONObject json;
	final Handler handler;
	final int what;
	final int arg1;

	public PostTask(String url, JSONObject json, Handler handler, int what) {
		this(url, json, handler, what, 0);
	}

	public PostTask(String url, JSONObject json, Handler handler, int what, int arg1) {
		this.url = url;
		this.json = json;
		this.handler = handler;
		this.what = what;
		this.arg1 = arg1;
	}

	@Override
	public void run() {
		String result = HttpPostJson.postJson(url, json);
		if (result != null) {
			// arg2 is always 0, and a failed request sends no message, so the handler never hears
			// about failures.
			handler.obtainMessage(what, arg1, 0, result).sendToTarget();
		}
	}

	/**
	 * 应答的 result_info.ret_code 是 "0"（成功）
	 */
	public static boolean succeeded(Object result) {
		try {
			// Any parse error, missing key or null result gives false.
			return "0".equals(new JSONObject(result.toString()).getJSONObject("result_info").getString("ret_code"));
		} catch (Exception e) {
			return false;
		}
	}
}
