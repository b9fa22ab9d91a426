package com.torlero.javabeen;

public class ZoneSkills {
	private String skill_name;
	/** 认可的人数 */
	private int skill_level;

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public int getSkill_level() {
		return skill_level;
	}

	public void setSkill_level(int skill_level) {
		this.skill_level = skill_level;
	}
}
