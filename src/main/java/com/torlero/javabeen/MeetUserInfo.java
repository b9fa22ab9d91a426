package com.torlero.javabeen;

import com.torlero.entity.MeetUserSkill;

import java.io.Serializable;
import java.util.List;

/**
 * 约聚中的用户信息
 */
public class MeetUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String user_nickname;
	/** 1:男 2:女 */
	private int user_sex;
	private int user_age;
	private String avatars_url;
	private List<MeetUserSkill> skills;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public int getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}

	public int getUser_age() {
		return user_age;
	}

	public void setUser_age(int user_age) {
		this.user_age = user_age;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public void setAvatars_url(String avatars_url) {
		this.avatars_url = avatars_url;
	}

	public List<MeetUserSkill> getSkills() {
		return skills;
	}

	public void setSkills(List<MeetUserSkill> skills) {
		this.skills = skills;
	}
}
