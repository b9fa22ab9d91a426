/*
 * One user-search entry: avatar url, nickname, signature, id, distance and LT, kept as plain
 * fields without checks.
 */
package com.torlero.javabeen;

public class SearchUserInfo{
	private String avatars_url;
	private int distance;
	private int LT;
	private int user_id;
	private String user_nickname;
	private String user_signature;
	public String getAvatars_url(){
		return avatars_url;
	}
	public int getDistance(){
		return distance;
	}
	public int getLT(){
		return LT;
	}
	public int getUser_id(){
		return user_id;
	}
	public String getUser_nickname(){
		return user_nickname;
	}
	public String getUser_signature(){
		return user_signature;
	}
	public void setAvatars_url(String avatars_url){
		this.avatars_url = avatars_url;
	}
	public void setDistance(int distance){
		this.distance = distance;
	}
	/**
	 * The parameter lT differs from the field LT only in case, so the plain assignment reaches the
	 * field without "this.".
	 */
	public void setLT(int lT) {
		LT = lT;
	}
	public void setUser_id(int user_id){
		this.user_id = user_id;
	}
	public void setUser_nickname(String user_nickname){
		this.user_nickname = user_nickname;
	}
	public void setUser_signature(String user_signature){
		this.user_signature = user_signature;
	}
}
