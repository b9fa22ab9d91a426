package com.torlero.entity;

/**
 * Every field is a public String, even the counts and ids, so parse before doing arithmetic.
 */
public class SkillRecord {
	
	/*
	  "skillUnit":单位
       "skillDesc":描述
       "skillUserId":技能师Id
       "servicestar": 服务态度星级
       “recordId” :记录id
       "recordCount":答题人数
	 */
	public String skillUserId;
	public String skillUnit;
	public String skillDesc;
	public String serviceStar;
	public String recordId;
	public String recordCount;
}
