/*
 * Serializable record of one meet: meet id, user id, skill type, meet status and distance. All are
 * ints that default to 0 and pass through their accessors unchanged.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 创建的聚会信息
 * */
public class Manage implements Serializable {
	
	/**
	 * Has the same three fields as GroupManage plus meet_id and user_id; the two classes share no
	 * supertype, so code handling both must treat them separately.
	 */
	private int meet_id;
	private int user_id;
	private int skill_type;
	private int user_meet_status;
	private int distance;

	public int getMeet_id() {
		return meet_id;
	}

	public void setMeet_id(int meet_id) {
		this.meet_id = meet_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getSkill_type() {
		return skill_type;
	}

	public void setSkill_type(int skill_type) {
		this.skill_type = skill_type;
	}

	public int getUser_meet_status() {
		return user_meet_status;
	}

	public void setUser_meet_status(int user_meet_status) {
		this.user_meet_status = user_meet_status;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

}
