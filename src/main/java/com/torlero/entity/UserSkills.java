/*
 * Serializable record of one user's skill: id, type, open status, distance and status as Strings,
 * plus a linked SkillTypes entry.
 */
package com.torlero.entity;

import java.io.Serializable;

public class UserSkills implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userID;
    public String skillType;
    public String openStatus;
    public String distance;
    public String status;
    public SkillTypes skill;
}
