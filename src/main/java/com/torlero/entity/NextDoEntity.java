package com.torlero.entity;

/**
 * 下一站需求
 */
public class NextDoEntity {
	private int user_id;
	private String user_nickname;
	private String avatars_url;
	/** 备忘录名称 */
	private String sing_name;
	private String sing_desc;
	private String sing_adress;
	/** 毫秒 */
	private long create_time;
	private String user_latitude;
	private String user_longitude;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public void setAvatars_url(String avatars_url) {
		this.avatars_url = avatars_url;
	}

	public String getSing_name() {
		return sing_name;
	}

	public void setSing_name(String sing_name) {
		this.sing_name = sing_name;
	}

	public String getSing_desc() {
		return sing_desc;
	}

	public void setSing_desc(String sing_desc) {
		this.sing_desc = sing_desc;
	}

	public String getSing_adress() {
		return sing_adress;
	}

	public void setSing_adress(String sing_adress) {
		this.sing_adress = sing_adress;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getUser_latitude() {
		return user_latitude;
	}

	public void setUser_latitude(String user_latitude) {
		this.user_latitude = user_latitude;
	}

	public String getUser_longitude() {
		return user_longitude;
	}

	public void setUser_longitude(String user_longitude) {
		this.user_longitude = user_longitude;
	}
}
