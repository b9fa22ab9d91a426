/*
 * Holds skill type lists with a ResultInfo, plus resultcode, result and skill_types_details. Those
 * three have getters but no setters, so within this class they can only be filled by reflection,
 * as a Gson parse does; otherwise they read as 0 or null.
 */
package com.torlero.javabeen;

import java.util.List;

public class SkillTypesInfo extends BaseEntity{

	private List<SkillTypesDetails> skill_types;
	private ResultInfo result_info;
	/** Gson 解析的返回结果: resultcode 10 表示成功, result 里是技能类型列表 */
	private int resultcode;
	private SkillTypesResult result;
	/** 此技能类型下的技能 */
	private List<SkillTypesDetails> skill_types_details;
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
	public int getResultcode() {
		return resultcode;
	}
	public SkillTypesResult getResult() {
		return result;
	}
	public List<SkillTypesDetails> getSkill_types_details() {
		return skill_types_details;
	}
	
	
}
