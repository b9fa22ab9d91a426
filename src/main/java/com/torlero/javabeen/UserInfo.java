/*
 * Holds a user's id, avatar url, nickname, clan_shied_type and a nested RemarkInfo, with direct
 * accessors. Because the class is Serializable, Java serialization also writes remark_info, which
 * must then be serializable when non-null. No serialVersionUID is declared.
 */
package com.torlero.javabeen;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private int user_id;
	private String avatars_url;
	private String user_nickname;
	private int clan_shied_type;
	
	private RemarkInfo remark_info;
	
	public int getClan_shied_type() {
		return clan_shied_type;
	}
	public void setClan_shied_type(int clan_shied_type) {
		this.clan_shied_type = clan_shied_type;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getAvatars_url() {
		return avatars_url;
	}
	public void setAvatars_url(String avatars_url) {
		this.avatars_url = avatars_url;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public RemarkInfo getRemark_info() {
		return remark_info;
	}
	public void setRemark_info(RemarkInfo remark_info) {
		this.remark_info = remark_info;
	}

	
	
}
