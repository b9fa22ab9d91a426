/*
 * Serializable record for one followed user: avatar URL, attention time kept as a String,
 * nickname, user id, remark record and signature. Values go in and out unchanged, and the time
 * string is not parsed here.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 关注对象
 * */
public class MyUserAtten implements Serializable{
	private String avatars_url;
	private String attention_time;
	private String user_nickname;
	private int user_id;
	/**
	 * Serializing this object also serializes remark_info, so RemarkInfo must be serializable
	 * whenever this field is non-null.
	 */
	private  RemarkInfo remark_info;
	private String user_signature;
	
	
	public String getAvatars_url() {
		return avatars_url;
	}
	public void setAvatars_url(String avatars_url) {
		this.avatars_url = avatars_url;
	}
	public String getAttention_time() {
		return attention_time;
	}
	public void setAttention_time(String attention_time) {
		this.attention_time = attention_time;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public RemarkInfo getRemark_info() {
		return remark_info;
	}
	public void setRemark_info(RemarkInfo remark_info) {
		this.remark_info = remark_info;
	}
	public String getUser_signature() {
		return user_signature;
	}
	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}
	
	
}
