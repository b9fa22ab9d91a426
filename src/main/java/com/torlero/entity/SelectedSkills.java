/*
 * Pairs a skill id with a count, both as strings; ReleaseMeetInfo holds a list of these as its
 * purpose_skills.
 */
package com.torlero.entity;

public class SelectedSkills {
    private String skill_id;
    private String purpose_count;

    public String getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public String getPurpose_count() {
        return purpose_count;
    }

    public void setPurpose_count(String purpose_count) {
        this.purpose_count = purpose_count;
    }
}
