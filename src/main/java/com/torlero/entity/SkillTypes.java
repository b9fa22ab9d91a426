/*
 * Serializable name-and-id pair for one skill type, both public Strings.
 */
package com.torlero.entity;

import java.io.Serializable;

public class SkillTypes implements Serializable {
    private static final long serialVersionUID = 1L;
    public String skillName;
    public String skillID;
}
