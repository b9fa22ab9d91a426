/*
 * Read-only serializable pair: a skill name and the int count requested for it.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 约聚目的技能：技能名称和要求的人数（MeetInfoDetails.purpose_skills）
 */
public class PurposeSkills implements Serializable {
	private static final long serialVersionUID = 1L;
	private String skill_name;
	private int purpose_count;

	public String getSkill_name() {
		return skill_name;
	}

	public int getPurpose_count() {
		return purpose_count;
	}
}
