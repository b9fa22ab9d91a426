/*
 * Posts the params to the skill status endpoint on a worker thread. Whenever a reply arrives, it
 * sends the requested status back to the handler: 2300 when ret_code is "0", and 2400 on any other
 * code or a JSON error.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONException;
import org.json.JSONObject;

/** The runnable for the skill status requests. */
class ZoneFragment$21 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;
	private final int status;

	ZoneFragment$21(ZoneFragment fragment, JSONObject params, int status) {
		this.fragment = fragment;
		this.params = params;
		this.status = status;
	}

	@Override
	public void run() {
		String getStr = HttpPostJson.postJson(Constants.USER_SKILL_STATUS_CHANGE_URL, params);
		Log.e("ZoneFragment", "ChangeUserSkillStatusChange : " + getStr);
		// A null reply sends no message, so the skill rows are left as they are.
		if (getStr != null) {
			Message msg = new Message();
			try {
				JSONObject jb = new JSONObject(getStr.toString());
				JSONObject result_info = jb.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				String ret_msg = result_info.getString("ret_msg");
				if (ret_code.equals("0")) {
					msg.what = 2300;
					msg.obj = status;
					// The status goes with the success message so the handler knows whether to
					// hide the skill rows (1) or show them (2).
					fragment.handler.sendMessage(msg);
					Log.e("ZoneFragment", "ChangeUserSkillStatusChange :" + ret_msg);
				} else {

					// Failure also carries the status, so the handler can set the rows the
					// opposite way: a failed 2 hides them and a failed 1 shows them.
					msg.what = 2400;
					msg.obj = status;
					fragment.handler.sendMessage(msg);
				}

			} catch (JSONException e2) {
				e2.printStackTrace();
				Log.e("ZoneFragment", "ChangeUserSkillStatusChange : " + e2.getMessage());

				msg.what = 2400;
				msg.obj = status;
				fragment.handler.sendMessage(msg);
			}
		}
	}
}
