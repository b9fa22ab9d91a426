/*
 * Wraps a ResultInfo status and a flat list of MeetInfoDetails records. Both accessors store and
 * return references as given, so a null or empty list passes through unchanged.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.List;

public class MeetListInfo extends BaseEntity {
    private ResultInfo result_info;

    private List<MeetInfoDetails> meet_infos;

    public ResultInfo getResult_info() {
        return result_info;
    }

    public void setResult_info(ResultInfo result_info) {
        this.result_info = result_info;
    }

    public List<MeetInfoDetails> getMeet_infos() {
        return meet_infos;
    }

    public void setMeet_infos(List<MeetInfoDetails> meet_infos) {
        this.meet_infos = meet_infos;
    }


}
