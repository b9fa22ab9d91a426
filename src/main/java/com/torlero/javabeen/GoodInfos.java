/*
 * Carries just one field, the nickname, read through a getter.
 */
package com.torlero.javabeen;

/**
 * 点赞的用户
 */
public class GoodInfos {
	private String user_nickname;

	public String getUser_nickname() {
		return user_nickname;
	}
}
