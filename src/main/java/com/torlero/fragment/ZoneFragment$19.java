/*
 * Posts the params to the skill deletion endpoint on a worker thread and reports to the handler.
 * It sends 2700 with the slot position when ret_code is "0", and 2800 on any other code or when
 * the reply is not valid JSON.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONException;
import org.json.JSONObject;

/** The runnable for removing a skill entry. */
class ZoneFragment$19 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;
	private final int position;

	ZoneFragment$19(ZoneFragment fragment, JSONObject params, int position) {
		this.fragment = fragment;
		this.params = params;
		this.position = position;
	}

	@Override
	public void run() {
		String getStr = HttpPostJson.postJson(Constants.DEL_SKILL_URL, params);
		Log.e("ZoneFragment", "删除技能: " + getStr);
		// A null reply sends no message.
		if (getStr != null) {
			Message msg = new Message();
			try {
				JSONObject object = new JSONObject(getStr.toString());
				JSONObject object2 = object.getJSONObject("result_info");
				String retcode = object2.getString("ret_code");
				if ("0".equals(retcode)) {
					msg.what = 2700;//技能已删除
					// Boxed as an Integer; the handler unboxes it to drop the skill name and clear
					// that slot.
					msg.obj = position;
					fragment.handler.sendMessage(msg);
				} else {
					msg.what = 2800;//删除技能异常
					fragment.handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				Log.e("ZoneFragment", "JSONException is: " + e);
				msg.what = 2800;//删除技能异常
				fragment.handler.sendMessage(msg);
			}
		}
	}
}
