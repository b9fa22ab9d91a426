/*
 * Mutable holder for one skill: its numeric id and name, a count, and the type it belongs to,
 * whose id is kept as a String while the skill id is an int. Every field stays 0 or null until its
 * setter is called.
 */
package com.torlero.javabeen;

/**
 * 技能类型
 */
public class SkillTypesDetails {
	private int skill_id;
	private String skill_name;
	private int skillsNum;
	private String type_id;
	private String type_name;

	public int getSkill_id() {
		return skill_id;
	}

	public void setSkill_id(int skill_id) {
		this.skill_id = skill_id;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public void setSkillsNum(int skillsNum) {
		this.skillsNum = skillsNum;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
