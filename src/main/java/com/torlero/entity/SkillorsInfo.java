/*
 * Describes one user offering a skill: id, a long time value, nickname, sex, two avatar URLs,
 * distance, skill type and skill status. Every field is public and also has a getter and setter,
 * so callers may use either path; both read and write the same storage, and neither path checks
 * its input.
 */
package com.torlero.entity;

import java.io.Serializable;

public class SkillorsInfo implements Serializable {
    /**
     * The int and long fields default to 0 and the String fields to null, so an unset value reads
     * the same as a stored zero.
     */
    public int user_id;
    public long latest_time;
    public String user_nickname;
    public int user_sex;
    public String avatars_url;
    public int distance;
    public int skill_type;
    public int skill_status;
    /**
     * A second avatar URL kept separate from avatars_url; nothing here fills one from the other.
     */
    public String avatars_url_b;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getLatest_time() {
        return latest_time;
    }

    public void setLatest_time(long latest_time) {
        this.latest_time = latest_time;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    public String getAvatars_url() {
        return avatars_url;
    }

    public void setAvatars_url(String avatars_url) {
        this.avatars_url = avatars_url;
    }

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

    public int getSkill_status() {
        return skill_status;
    }

    public void setSkill_status(int skill_status) {
        this.skill_status = skill_status;
    }

    public String getAvatars_url_b() {
        return avatars_url_b;
    }

    public void setAvatars_url_b(String avatars_url_b) {
        this.avatars_url_b = avatars_url_b;
    }
}
