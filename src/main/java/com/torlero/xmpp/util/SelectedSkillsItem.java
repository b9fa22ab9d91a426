package com.torlero.xmpp.util;

import java.io.Serializable;

/**
 * 约局要求的一项技能和人数，数据同com.torlero.entity.SelectedSkills，
 * 随ReleaseMeetItem在页面之间传递，所以可序列化
 */
public class SelectedSkillsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skill_id;
	private String purpose_count;

	public String getSkillId() {
		return skill_id;
	}

	public void setSkillId(String skillId) {
		this.skill_id = skillId;
	}

	public String getPurposeCount() {
		return purpose_count;
	}

	public void setPurposeCount(String purposeCount) {
		this.purpose_count = purposeCount;
	}
}
