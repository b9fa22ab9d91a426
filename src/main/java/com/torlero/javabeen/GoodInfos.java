package com.torlero.javabeen;

/**
 * 点赞的用户
 */
public class GoodInfos {
	private String user_nickname;

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
}
