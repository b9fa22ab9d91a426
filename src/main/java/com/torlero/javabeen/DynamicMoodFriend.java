/*
 * Holds one response for a list of friends' dynamic posts: a ResultInfo status and a list of
 * FriendDynamicInfos entries. Both are plain fields set and read through unchecked getters and
 * setters, and they stay null until set.
 */
package com.torlero.javabeen;

import java.util.List;

/**
 * 朋友圈列表
 * */
public class DynamicMoodFriend extends BaseEntity {
	private  ResultInfo result_info;
	private  List<FriendDynamicInfos> user_dynamic_infos;
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public List<FriendDynamicInfos> getUser_dynamic_infos() {
		return user_dynamic_infos;
	}
	public void setUser_dynamic_infos(List<FriendDynamicInfos> user_dynamic_infos) {
		this.user_dynamic_infos = user_dynamic_infos;
	}


}
