/*
 * One skill shown in a user's zone, with its name and level; read-only.
 */
package com.torlero.javabeen;

public class ZoneSkills {
	private String skill_name;
	/** 认可的人数 */
	private int skill_level;

	public String getSkill_name() {
		return skill_name;
	}

	public int getSkill_level() {
		return skill_level;
	}
}
