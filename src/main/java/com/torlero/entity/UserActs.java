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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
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

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
}
