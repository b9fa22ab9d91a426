/*
 * Posts a JSON body through HttpPostJson when run, checks the status in the reply's result_info
 * object, and always delivers exactly one Message to the handler held by PostTask, choosing the
 * success or failure form from the reply.
 */
package com.torlero.util;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 同 PostTask，但先看应答的 result_info：ret_code 是 "0" 时以 what 发出应答（JSONObject），
 * 否则以 failWhat 发出 ret_msg（没有应答时为 failText）；arg1 都带上。
 */
public class ResultTask extends PostTask {
	private final int failWhat;
	private final String failText;

	public ResultTask(String url, JSONObject json, Handler handler, int what, int failWhat, String failText) {
		this(url, json, handler, what, 0, failWhat, failText);
	}

	public ResultTask(String url, JSONObject json, Handler handler, int what, int arg1, int failWhat,
			String failText) {
		super(url, json, handler, what, arg1);
		this.failWhat = failWhat;
		this.failText = failText;
	}

	@Override
	public void run() {
		// The message starts in its failure form, so a network error, an unparsable reply or a
		// missing result_info field still sends failWhat with failText.
		Message msg = handler.obtainMessage(failWhat, arg1, 0, failText);
		try {
			JSONObject reply = new JSONObject(HttpPostJson.postJson(url, json));
			JSONObject resultInfo = reply.getJSONObject("result_info");
			if ("0".equals(resultInfo.getString("ret_code"))) {
				msg.what = what;
				msg.obj = reply;
			} else {
				msg.obj = resultInfo.getString("ret_msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.sendToTarget();
	}
}
