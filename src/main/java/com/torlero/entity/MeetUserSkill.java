/*
 * Describes one skill of a meet participant as a Serializable bean: a name, a type code and a
 * level code, each set and read with no checks.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 约聚对象的技能
 */
public class MeetUserSkill implements Serializable {

    /**
     * Version id 1L must stay fixed for earlier serialized instances to keep deserializing.
     */
    private static final long serialVersionUID = 1L;

    /** 用户技能名称 **/
    private String skill_name;

    /** 用户技能类型 **/
    private int skill_type;

    /** 用户技能可以接受约聚的类型(0:AA制可以组局 1：男方付费可以组局) **/
    private int skill_level;

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public int getSkill_type() {
        return skill_type;
    }

    public void setSkill_type(int skill_type) {
        this.skill_type = skill_type;
    }

    public int getSkill_level() {
        return skill_level;
    }

    public void setSkill_level(int skill_level) {
        this.skill_level = skill_level;
    }
}
