/*
 * Pairs one ResultInfo with one MeetInfoDetails as a single object extending BaseEntity; both stay
 * null until set, and the getters return the stored references unchanged.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

public class SingleMeetInfo extends BaseEntity {
    private ResultInfo result_info;
    private MeetInfoDetails meet_info;

    public ResultInfo getResult_info() {
        return result_info;
    }

    public void setResult_info(ResultInfo result_info) {
        this.result_info = result_info;
    }

    public MeetInfoDetails getMeet_info() {
        return meet_info;
    }

    public void setMeet_info(MeetInfoDetails meet_info) {
        this.meet_info = meet_info;
    }
}
