package com.torlero.javabeen;

import java.util.List;

public class SkillTypesInfo extends BaseEntity{

	/**
	 * The getter returns the stored list itself, so changes made through it change this object. It
	 * is null until set.
	 */
	private List<SkillTypesDetails> skill_types;
	private ResultInfo result_info;
	public List<SkillTypesDetails> getSkill_types() {
		return skill_types;
	}
	public void setSkill_types(List<SkillTypesDetails> skill_types) {
		this.skill_types = skill_types;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	
	
}
