/*
 * Data holder for one entry in a user's friend list. It carries the same profile fields as Friend
 * (nickname, id, sex, signature, age, avatar URL, birthday, attention and remark records) but no
 * distance, and it adds clan_shied_type, meet_dynamic_count and meet_dynamic_flag. Info keeps a
 * list of these. Getters and setters store and return values unchanged with no range checks.
 */
package com.torlero.javabeen;

/**
 * 我的好友
 * */
public class Friends {
	private String user_nickname;
	private int user_id;
	private int user_sex;
	private String user_signature;
	private int user_age;
	private String avatars_url;
	private String user_birthday;
	/**
	 * These three ints are not validated and read 0 until their setters run.
	 */
	private int clan_shied_type;
	private int meet_dynamic_count;
	private int meet_dynamic_flag;
	/**
	 * As in Friend, the field shares its name with its type user_attention.
	 */
	private user_attention user_attention; 
	private RemarkInfo remark_info;
	public int getClan_shied_type() {
		return clan_shied_type;
	}

	public void setClan_shied_type(int clan_shied_type) {
		this.clan_shied_type = clan_shied_type;
	}

	public int getMeet_dynamic_count() {
		return meet_dynamic_count;
	}

	public void setMeet_dynamic_count(int meet_dynamic_count) {
		this.meet_dynamic_count = meet_dynamic_count;
	}

	public int getMeet_dynamic_flag() {
		return meet_dynamic_flag;
	}

	public void setMeet_dynamic_flag(int meet_dynamic_flag) {
		this.meet_dynamic_flag = meet_dynamic_flag;
	}


	public user_attention getUser_attention() {
		return user_attention;
	}

	public void setUser_attention(user_attention user_attention) {
		this.user_attention = user_attention;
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

	public int getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_signature() {
		return user_signature;
	}

	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}

	public int getUser_age() {
		return user_age;
	}

	public void setUser_age(int user_age) {
		this.user_age = user_age;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public void setAvatars_url(String avatars_url) {
		this.avatars_url = avatars_url;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public RemarkInfo getRemark_info() {
		return remark_info;
	}

	public void setRemark_info(RemarkInfo remark_info) {
		this.remark_info = remark_info;
	}

	@Override
	public String toString() {
		// Produces the same six fields under the same Friends label as Friend.toString, so log
		// lines from the two classes look alike. The clan and meet fields, birthday, attention and
		// remark are left out.
		return "Friends [user_nickname=" + user_nickname + ", user_id="
				+ user_id + ", user_sex=" + user_sex + ", user_signature="
				+ user_signature + ", user_age=" + user_age + ", avatars_url="
				+ avatars_url + "]";
	}

	
}
