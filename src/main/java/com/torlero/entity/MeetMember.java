/*
 * Adds a public userId field next to the inherited private user_id; the two are separate fields.
 */
package com.torlero.entity;

import com.torlero.javabeen.MeetUserInfo;

/**
 * 约聚成员（头像、昵称、年龄见 MeetUserInfo）
 */
public class MeetMember extends MeetUserInfo {
	private static final long serialVersionUID = 1L;

	/** 用户id */
	public int userId;
}
