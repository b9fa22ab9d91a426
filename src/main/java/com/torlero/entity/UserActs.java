/*
 * User activity record; tag is the only field with a setter, so it can be flipped between
 * collapsed and expanded while the rest stays read-only.
 */
package com.torlero.entity;

import com.torlero.javabeen.UserInfo;

/**
 * 用户动态
 */
public class UserActs {
	private String title;
	private String context;
	private long create_time;
	/** 0:收起 1:展开 */
	private int tag;
	private UserInfo user_info;

	public String getTitle() {
		return title;
	}

	public String getContext() {
		return context;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public UserInfo getUser_info() {
		return user_info;
	}
}
