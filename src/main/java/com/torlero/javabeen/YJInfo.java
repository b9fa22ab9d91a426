/*
 * Holds a list of YjResult entries with a ResultInfo, plus user_id, meet_id and meet_name as
 * strings. Those three have getters but no setters, so here they are filled only by reflection and
 * otherwise read as null.
 */
package com.torlero.javabeen;

import java.util.List;

public class YJInfo extends BaseEntity {

	private List<YjResult> meet_infos;
	private ResultInfo result_info;
	/** 搜索结果里的用户id */
	private String user_id;
	/** 约局列表（搜索结果、我创建的约局）里的约局id和主题 */
	private String meet_id;
	private String meet_name;
	public List<YjResult> getMeet_infos() {
		return meet_infos;
	}
	public void setMeet_infos(List<YjResult> meet_infos) {
		this.meet_infos = meet_infos;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getMeet_id() {
		return meet_id;
	}
	public String getMeet_name() {
		return meet_name;
	}

	
	
}
