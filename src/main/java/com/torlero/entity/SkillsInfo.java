/*
 * Serializable bundle of a SkillTypes list and a UserSkills list, both public and null until
 * assigned.
 */
package com.torlero.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SkillsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<SkillTypes> types;
    public ArrayList<UserSkills> skills;
}
