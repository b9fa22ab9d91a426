/*
 * Plain data holder for one user in a friend listing: nickname, id, distance, sex, signature, age,
 * avatar URL, birthday, an attention record and a remark record. Every field is private and
 * reached only through a getter and setter that return or store the value unchanged. Nulls and any
 * int value pass through without checks, and ints default to 0 until set.
 */
package com.torlero.javabeen;

public class Friend {
	private String user_nickname;
	private int user_id;
	private int distance;
	private int user_sex;
	private String user_signature;
	private int user_age;
	private String avatars_url;
	private String user_birthday;
	/**
	 * The field has the same name as its type user_attention; inside this class's methods the bare
	 * name refers to the field.
	 */
	private user_attention user_attention;
	private RemarkInfo remark_info;
	
	

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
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
		// Reports only nickname, id, sex, signature, age and avatar URL under the label Friends;
		// distance, birthday, user_attention and remark_info are left out of the text.
		return "Friends [user_nickname=" + user_nickname + ", user_id="
				+ user_id + ", user_sex=" + user_sex + ", user_signature="
				+ user_signature + ", user_age=" + user_age + ", avatars_url="
				+ avatars_url + "]";
	}

	
}
