/*
 * Read-only profile of a zone user: identity, sex, age and city, two avatar links, distance, last
 * active time, skill switch and skill list. latest_time is a long because millisecond timestamps
 * are far larger than the int maximum of about 2.1 billion. Only a getter exists for skills, and
 * the list is null until filled, so iterate only after checking it.
 */
package com.torlero.javabeen;

import java.util.List;

public class ZoneUserInfo {
	private int user_id;
	private String user_nickname;
	/** 1:男 2:女 */
	private int user_sex;
	private int user_age;
	private String user_city;
	private String avatars_url;
	/** 大头像 */
	private String avatars_url_b;
	/** 距离(米) */
	private int distance;
	/** 最后活跃时间(毫秒) */
	private long latest_time;
	/** 2:技能开启 */
	private int skill_open;
	private List<ZoneSkills> skills;

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public int getUser_sex() {
		return user_sex;
	}

	public int getUser_age() {
		return user_age;
	}

	public String getUser_city() {
		return user_city;
	}

	public String getAvatars_url() {
		return avatars_url;
	}

	public String getAvatars_url_b() {
		return avatars_url_b;
	}

	public int getDistance() {
		return distance;
	}

	public long getLatest_time() {
		return latest_time;
	}

	public int getSkill_open() {
		return skill_open;
	}

	public List<ZoneSkills> getSkills() {
		return skills;
	}
}
