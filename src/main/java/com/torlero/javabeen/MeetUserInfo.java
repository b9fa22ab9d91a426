/*
 * Serializable user profile with an id, nickname, sex code, age, avatar URL and skill list; it has
 * getters only, and MeetMember extends it.
 */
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
	/**
	 * Serializing a non-null skill list also writes its MeetUserSkill elements, so those must be
	 * serializable too.
	 */
	private List<MeetUserSkill> skills;

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public int getUser_sex() {
		return user_sex;
	}

	public int getUser_age() {
		return user_age;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public List<MeetUserSkill> getSkills() {
		return skills;
	}
}
