/*
 * Holds one comment: its id, author id, content, time string, two UserInfo values, clan_shied_type
 * and a list of further YjsComments. Because the list's element type is this class, comments nest
 * into a tree whose depth depends only on the data, and code that walks it by recursion goes one
 * call deeper per level.
 */
package com.torlero.javabeen;

import java.util.List;

public class YjsComments {

	private int meet_comment_id;
	private int user_id;
	private String meet_comment_content;
	private String meet_comment_time;
	/**
	 * friend_info and user_info are set independently, and either can be null.
	 */
	private UserInfo friend_info;
	private UserInfo user_info;
	/**
	 * Null until set, so code walking the tree must check each level for null before iterating.
	 */
	private List<YjsComments> comment_infos;
	private int clan_shied_type;
	
	public int getClan_shied_type() {
		return clan_shied_type;
	}
	public void setClan_shied_type(int clan_shied_type) {
		this.clan_shied_type = clan_shied_type;
	}
	public UserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public String getMeet_comment_content() {
		return meet_comment_content;
	}
	public void setMeet_comment_content(String meet_comment_content) {
		this.meet_comment_content = meet_comment_content;
	}
	public int getMeet_comment_id() {
		return meet_comment_id;
	}
	public void setMeet_comment_id(int meet_comment_id) {
		this.meet_comment_id = meet_comment_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getMeet_comment_time() {
		return meet_comment_time;
	}
	public void setMeet_comment_time(String meet_comment_time) {
		this.meet_comment_time = meet_comment_time;
	}
	public UserInfo getFriend_info() {
		return friend_info;
	}
	public void setFriend_info(UserInfo friend_info) {
		this.friend_info = friend_info;
	}
	public List<YjsComments> getComment_infos() {
		return comment_infos;
	}
	public void setComment_infos(List<YjsComments> comment_infos) {
		this.comment_infos = comment_infos;
	}
	
	
}
