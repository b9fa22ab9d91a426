/*
 * Read-only record of one visitor: id, nickname, avatar link and visit time, with the time kept as
 * a String rather than a number. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 访客
 */
public class UserVisits implements Serializable {
	private static final long serialVersionUID = 1L;
	private int user_id;
	private String user_nickname;
	private String avatars_url;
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

	public String getVisit_time() {
		return visit_time;
	}
}
