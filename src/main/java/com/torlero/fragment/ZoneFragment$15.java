/*
 * Posts the prepared params to the add-skill endpoint on a worker thread and reports to the
 * fragment's handler. It sends 2100 with the skill's name when ret_code is "0", and 2200 on any
 * other code or a reply that fails to parse.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.entity.SkillTypes;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONObject;

/** The runnable for adding a skill entry. */
class ZoneFragment$15 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;
	private final SkillTypes skillType;

	ZoneFragment$15(ZoneFragment fragment, JSONObject params, SkillTypes skillType) {
		this.fragment = fragment;
		this.params = params;
		this.skillType = skillType;
	}

	@Override
	public void run() {
		String getStr = HttpPostJson.postJson(Constants.ADD_SKILL_FOR_USER_V3_URL, params);
		Log.e("add skill", "添加技能: " + getStr);
		// A null reply sends no message at all.
		if (getStr != null) {
			Message msg = new Message();
			try {
				JSONObject jb = new JSONObject(getStr.toString());
				JSONObject result_info = jb.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				// The value is discarded, but a missing "ret_msg" still throws and is reported as
				// 2200.
				result_info.getString("ret_msg");

				if ("0".equals(ret_code)) {
					msg.what = 2100;
					// The name travels with the message so the handler can add it to
					// selectedSkillNames and apply it to the view.
					msg.obj = skillType.skillName;
					fragment.handler.sendMessage(msg);
				} else {
					msg.what = 2200;
					fragment.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 2200;
				fragment.handler.sendMessage(msg);
			}
		}
	}
}
