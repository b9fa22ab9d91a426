/*
 * Every public method funnels into one private post. That method sets the method, 15 second
 * timeouts and a JSON content type, adds a user_token header when given one, writes a body only
 * when there is one, and returns the reply text on 200. The public variants differ only in body
 * and token: postJson and post send JSON, postData sends nothing, and postJsonWithToken adds the
 * current account's token.
 */
package com.torlero.util;

import android.util.Log;

import com.torlero.account.UserAccountInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向服务器 POST JSON 请求。每个方法都是阻塞调用，要在工作线程里执行；返回服务器的应答文本，
 * 应答不是 200 或出现任何异常时返回 null。
 */
public class HttpPostJson {

	private static final String TAG = "HttpPostJson";
	private static final int TIMEOUT = 15000;

	/**
	 * 以 JSON 作为请求体（Content-Type: application/json; charset=UTF-8）POST 到 url。
	 */
	public static String postJson(String url, JSONObject json) {
		// A null json throws NullPointerException here, before the try block in post can catch it.
		return post(url, json.toString(), null);
	}

	/**
	 * 与 postJson 相同。
	 */
	public static String post(String url, JSONObject json) {
		return postJson(url, json);
	}

	/**
	 * 不带请求参数的 POST（请求体为空）。
	 */
	public static String postData(String url) {
		return post(url, null, null);
	}

	/**
	 * 与 postJson 相同，另在请求头 user_token 里带上当前账号登录时服务器返回的 user_token。
	 */
	public static String postJsonWithToken(String url, JSONObject json) {
		return post(url, json.toString(), UserAccountInfo.getCurrentAccount().getUserToken());
	}

	private static String post(String url, String body, String token) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// With no token, the header is left out entirely rather than sent empty.
			if (token != null) {
				conn.setRequestProperty("user_token", token);
			}
			if (body != null) {
				// Output is enabled only when there is a body, so postData sends a POST with
				// nothing written.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " code " + conn.getResponseCode());
				return null;
			}
			return TextFileUtil.read(conn.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
