package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 访客。Element of Visits.user_visits and passed in intents as part of a list, so it is
 * Serializable.
 */
public class UserVisits implements Serializable {
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String user_nickname;
	private String avatars_url;
	/** 1:男 2:女 */
	private int user_sex;
	private int user_age;
	private String user_signature;
	/** 来访时间(毫秒) */
	private String visit_time;

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public int getUser_sex() {
		return user_sex;
	}

	public int getUser_age() {
		return user_age;
	}

	public String getUser_signature() {
		return user_signature;
	}

	public String getVisit_time() {
		return visit_time;
	}
}
