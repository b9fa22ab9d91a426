/*
 * Wraps one ResultInfo together with a list of SkillGirls entries. The getter returns the same
 * ArrayList reference the setter stored, so edits made through it show up here, and it returns
 * null until the setter runs.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.ArrayList;

public class SkillGirlsResult extends BaseEntity {
    private ResultInfo result_info;
    private ArrayList<SkillGirls> shop_girl_infos;

    public ResultInfo getResult_info() {
        return result_info;
    }

    public void setResult_info(ResultInfo result_info) {
        this.result_info = result_info;
    }

    public ArrayList<SkillGirls> getShop_girl_infos() {
        return shop_girl_infos;
    }

    public void setShop_girl_infos(ArrayList<SkillGirls> shop_girl_infos) {
        this.shop_girl_infos = shop_girl_infos;
    }
}
