/*
 * Holds the skill type list; it stays null until filled, and the getter hands out that list
 * itself.
 */
package com.torlero.javabeen;

import java.util.List;

/**
 * SkillTypesInfo.result: 技能类型列表
 */
public class SkillTypesResult {
	private List<SkillTypesInfo> skill_types_info;

	public List<SkillTypesInfo> getSkill_types_info() {
		return skill_types_info;
	}
}
