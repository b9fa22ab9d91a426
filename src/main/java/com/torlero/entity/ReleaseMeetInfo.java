/*
 * Collects the inputs for publishing a meet: name, purpose, type, time text, cost mode, creator,
 * order, venue ids, publish type, a list of user_infos strings and the SelectedSkills
 * requirements. MeetInfoDetails keeps values such as meet_obj, meet_cost, meet_type and the ids as
 * ints, but here they are strings. Any conversion is therefore the caller's job, and this class
 * does not reject non-numeric text. Accessors store and return references unchanged.
 */
package com.torlero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 社交约聚信息
 */
public class ReleaseMeetInfo implements Serializable {
    private String meet_name;    //约聚的名字
    private String meet_obj;     //约聚的目的
    private String meet_type;    //约聚的性质
    private String time_str;     //约聚的时间
    private String meet_cost;    //约聚的消费方式
    private String user_id;      //创建约聚的id
    private String orders_id;    //订单id
    private String ktv_id;
    /**
     * store_id has no counterpart field in MeetInfoDetails.
     */
    private String store_id;
    private String publish_type;
    /**
     * Holds plain strings, unlike MeetInfoDetails.user_infos, which holds MeetUserInfo objects.
     */
    private List<String> user_infos;
    
    /**
     * Holds SelectedSkills, whose skill_id and purpose_count are also strings.
     */
    private List<SelectedSkills> purpose_skills;

    public String getMeet_name() {
        return meet_name;
    }

    public void setMeet_name(String meet_name) {
        this.meet_name = meet_name;
    }

    public String getMeet_obj() {
        return meet_obj;
    }

    public void setMeet_obj(String meet_obj) {
        this.meet_obj = meet_obj;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getMeet_cost() {
        return meet_cost;
    }

    public void setMeet_cost(String meet_cost) {
        this.meet_cost = meet_cost;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrders_id() {
        return orders_id;
    }

    public void setOrders_id(String orders_id) {
        this.orders_id = orders_id;
    }

    public String getKtv_id() {
        return ktv_id;
    }

    public void setKtv_id(String ktv_id) {
        this.ktv_id = ktv_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getMeet_type() {
        return meet_type;
    }

    public void setMeet_type(String meet_type) {
        this.meet_type = meet_type;
    }

    public String getPublish_type() {
        return publish_type;
    }

    public void setPublish_type(String publish_type) {
        this.publish_type = publish_type;
    }

    public List<String> getUser_infos() {
        return user_infos;
    }

    public void setUser_infos(List<String> user_infos) {
        this.user_infos = user_infos;
    }

    public List<SelectedSkills> getPurpose_skills() {
        return purpose_skills;
    }

    public void setPurpose_skills(List<SelectedSkills> purpose_skills) {
        this.purpose_skills = purpose_skills;
    }
}
