/*
 * Plain data holder for one entry in SkillGirlsResult: id, name, photo, height, weight, a
 * measurement string and a rest status, each stored as given by its setter with no range or format
 * checks. Unlike the other entity classes shown, it neither extends BaseEntity nor implements
 * Serializable.
 */
package com.torlero.entity;

public class SkillGirls{
    private int girl_id;              //去女神ID
    private String girl_name;          //去女神姓名
    private String girl_photo;          //去女神头像
    /**
     * The int fields read 0 until set, so a height or weight of 0 cannot be told apart from one
     * that was never filled in.
     */
    private int girl_height;          //去女神身高
    private int girl_weight;          //去女神体重
    private String girl_bwh;          //去女神三围
    /**
     * Kept as a bare int; this class gives no meaning to its values and accepts any number.
     */
    private int girl_status;         //去女神休息状态

    public int getGirl_status() {
        return girl_status;
    }

    public void setGirl_status(int girl_status) {
        this.girl_status = girl_status;
    }

    public String getGirl_name() {
        return girl_name;
    }

    public void setGirl_name(String girl_name) {
        this.girl_name = girl_name;
    }


    public int getGirl_height() {
        return girl_height;
    }

    public void setGirl_height(int girl_height) {
        this.girl_height = girl_height;
    }

    public int getGirl_weight() {
        return girl_weight;
    }

    public void setGirl_weight(int girl_weight) {
        this.girl_weight = girl_weight;
    }

    public String getGirl_bwh() {
        return girl_bwh;
    }

    public void setGirl_bwh(String girl_bwh) {
        this.girl_bwh = girl_bwh;
    }

    public String getGirl_photo() {
        return girl_photo;
    }

    public void setGirl_photo(String girl_photo) {
        this.girl_photo = girl_photo;
    }

    public int getGirl_id() {
        return girl_id;
    }

    public void setGirl_id(int girl_id) {
        this.girl_id = girl_id;
    }
}
