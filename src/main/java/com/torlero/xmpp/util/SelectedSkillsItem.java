/*
 * Adds camel-case accessors over SelectedSkills. Each method only forwards to the inherited
 * underscore-named accessor and keeps no state of its own.
 */
package com.torlero.xmpp.util;

import com.torlero.entity.SelectedSkills;

/**
 * 约局要求的一项技能和人数：即com.torlero.entity.SelectedSkills，加上ReleaseMeetNext所用的方法名
 */
public class SelectedSkillsItem extends SelectedSkills {

	public String getSkillId() {
		return getSkill_id();
	}

	public void setSkillId(String skillId) {
		setSkill_id(skillId);
	}

	public String getPurposeCount() {
		return getPurpose_count();
	}

	public void setPurposeCount(String purposeCount) {
		setPurpose_count(purposeCount);
	}
}
