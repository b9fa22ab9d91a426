/*
 * Read-only record of one posted need: the poster's id, nickname and avatar URL, a title,
 * description and address, the creation time, and the poster's coordinates.
 */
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
	/**
	 * Coordinates arrive as strings, so callers must parse them before any distance or map use.
	 */
	private String user_latitude;
	private String user_longitude;

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public String getSing_name() {
		return sing_name;
	}

	public String getSing_desc() {
		return sing_desc;
	}

	public String getSing_adress() {
		return sing_adress;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getUser_latitude() {
		return user_latitude;
	}

	public String getUser_longitude() {
		return user_longitude;
	}
}
