/*
 * Serializable holder of three ints: meet status, skill type and distance. It declares no
 * serialVersionUID, so Java computes one from the class shape, and adding or changing fields
 * alters it.
 */
package com.torlero.javabeen;

import java.io.Serializable;

public class GroupManage implements Serializable {
	private int user_meet_status;
	private int skill_type;
	private int distance;

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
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
	
}
