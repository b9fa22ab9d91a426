/*
 * One comment's text plus the commenting user's info, both read-only here and null until filled.
 */
package com.torlero.javabeen;

/**
 * 用户评论
 */
public class UserComments {
	private String comment_content;
	private UserInfo user_info;

	public String getComment_content() {
		return comment_content;
	}

	public UserInfo getUser_info() {
		return user_info;
	}
}
