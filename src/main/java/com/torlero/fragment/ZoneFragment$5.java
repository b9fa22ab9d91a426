/*
 * Posts the params to the user space info endpoint on a worker thread and forwards the outcome to
 * the handler. It sends 200 with the whole JSONObject when ret_code is "0", 300 with a failure
 * text for any other code, and 400 for a JSON error.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONException;
import org.json.JSONObject;

/** The runnable for loading the zone info. */
class ZoneFragment$5 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;

	ZoneFragment$5(ZoneFragment fragment, JSONObject params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void run() {
		String getStr = HttpPostJson.postJson(Constants.GET_USER_SPACE_INFO_V3_URL, params);
		// A null reply is reported to the handler as 400, like a parse failure.
		if (getStr != null) {
			Message msg = new Message();
			try {
				JSONObject jb = new JSONObject(getStr.toString());
				JSONObject result_info = jb.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				// The value is unused, but a missing "ret_msg" throws and turns the reply into a
				// 400.
				result_info.getString("ret_msg");
				Log.e("my", "从服务器返回的我的基本信息" + jb);
				if ("0".equals(ret_code)) {
					msg.what = 200;//获取到个人基本信息成功。
					// The whole reply is passed, not just result_info, because the handler parses
					// the zone info from it.
					msg.obj = jb;
					fragment.handler.sendMessage(msg);
				} else {
					msg.what = 300;//获取个人基本信息失败
					msg.obj = "获取信息失败";
					fragment.handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				Log.e("my", "服务器获取我的基本信息异常  e is" + e);
				msg.what = 400;
				msg.obj = "获取信息异常";
				fragment.handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 400;
			msg.obj = "获取信息异常";
			fragment.handler.sendMessage(msg);
		}
	}
}
