/*
 * Profile fields held by MyInfo and MyZone: avatar url, nickname, signature, sex, age, birthday,
 * id and meet-dynamic values. They are stored as given, with no derivation or checks.
 */
package com.torlero.javabeen;

public class MyUserInfo {
	private String avatars_url;
	private int clan_shied_type;
	/**
	 * The count and the flag are independent ints, and setting one never changes the other.
	 */
	private int meet_dynamic_count;
	private int meet_dynamic_flag;
	/**
	 * Age and birthday are stored separately. Nothing derives one from the other, so they can
	 * disagree if set independently.
	 */
	private int user_age;
	private String user_birthday;
	private int user_id;
	private String user_nickname;
	/**
	 * An int code; this class defines no mapping for its values.
	 */
	private int user_sex;
	private String user_signature;
	public String getAvatars_url(){
		return avatars_url;
	}
	public int getClan_shied_type(){
		return clan_shied_type;
	}
	public int getMeet_dynamic_count(){
		return meet_dynamic_count;
	}
	public int getMeet_dynamic_flag(){
		return meet_dynamic_flag;
	}
	public int getUser_age(){
		return user_age;
	}
	public String getUser_birthday(){
		return user_birthday;
	}
	public int getUser_id(){
		return user_id;
	}
	public String getUser_nickname(){
		return user_nickname;
	}
	public int getUser_sex(){
		return user_sex;
	}
	public String getUser_signature(){
		return user_signature;
	}
	public void setAvatars_url(String avatars_url){
		this.avatars_url = avatars_url;
	}
	public void setClan_shied_type(int clan_shied_type){
		this.clan_shied_type = clan_shied_type;
	}
	public void setMeet_dynamic_count(int meet_dynamic_count){
		this.meet_dynamic_count = meet_dynamic_count;
	}
	public void setMeet_dynamic_flag(int meet_dynamic_flag){
		this.meet_dynamic_flag = meet_dynamic_flag;
	}
	public void setUser_age(int user_age){
		this.user_age = user_age;
	}
	public void setUser_birthday(String user_birthday){
		this.user_birthday = user_birthday;
	}
	public void setUser_id(int user_id){
		this.user_id = user_id;
	}
	public void setUser_nickname(String user_nickname){
		this.user_nickname = user_nickname;
	}
	public void setUser_sex(int user_sex){
		this.user_sex = user_sex;
	}
	public void setUser_signature(String user_signature){
		this.user_signature = user_signature;
	}
}
