/*
 * Holds a list of MeetPackages and a ResultInfo. The accessors only store and return these two
 * references, and the property names keep the fields' snake_case.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.List;

public class MeetBIdManageInfo extends BaseEntity {
	private List<MeetPackages> meet_packages;
	private ResultInfo result_info;
	public List<MeetPackages> getMeet_packages(){
		return meet_packages;
	}
	public ResultInfo getResult_info(){
		return result_info;
	}
	public void setMeet_packages(List<MeetPackages> meet_packages) {
		this.meet_packages = meet_packages;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
}
