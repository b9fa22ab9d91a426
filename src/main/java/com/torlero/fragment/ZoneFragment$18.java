/*
 * Posts the params to the skill update endpoint on a worker thread. On ret_code "0" it sends 2500
 * with a new SkillTypes holding skillId as text and the chosen skill's name. On any other code, or
 * a reply that fails to parse, it sends 2600.
 */
package com.torlero.fragment;

import android.os.Message;
import android.util.Log;

import com.torlero.entity.SkillTypes;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;

import org.json.JSONObject;

/** The runnable for updating a skill entry. */
class ZoneFragment$18 implements Runnable {
	final ZoneFragment fragment;
	private final JSONObject params;
	private final int skillId;
	private final SkillTypes skillType;

	ZoneFragment$18(ZoneFragment fragment, JSONObject params, int skillId, SkillTypes skillType) {
		this.fragment = fragment;
		this.params = params;
		this.skillId = skillId;
		this.skillType = skillType;
	}

	@Override
	public void run() {
		String getStr = HttpPostJson.postJson(Constants.UPDATE_SKILL_URL, params);
		Log.e("modify skill", "添加技能: " + getStr);
		// A null reply sends no message.
		if (getStr != null) {
			Message msg = new Message();
			try {
				JSONObject jb = new JSONObject(getStr.toString());
				JSONObject result_info = jb.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				// The value is unused, but a missing "ret_msg" throws and ends in 2600.
				result_info.getString("ret_msg");

				if ("0".equals(ret_code)) {
					// The handler parses skillID back to an int and uses it as the slot for
					// removeSkillName and setSkillName. Example: skillId 1 becomes "1" here and 1
					// again there.
					SkillTypes updatedSkillType = new SkillTypes();
					updatedSkillType.skillID = skillId + "";
					updatedSkillType.skillName = skillType.skillName;
					msg.what = 2500;
					msg.obj = updatedSkillType;
					fragment.handler.sendMessage(msg);
				} else {
					msg.what = 2600;
					fragment.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 2600;
				fragment.handler.sendMessage(msg);
			}
		}
	}
}
