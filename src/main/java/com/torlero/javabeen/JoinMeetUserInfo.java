/*
 * Response holder pairing a ResultInfo with one meetInfo record. Its accessors store and return
 * the values as given.
 */
package com.torlero.javabeen;

public class JoinMeetUserInfo extends BaseEntity {

	private ResultInfo result_info;
	private meetInfo meet_info;

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public meetInfo getMeet_info() {
		return meet_info;
	}

	public void setMeet_info(meetInfo meet_info) {
		this.meet_info = meet_info;
	}
	
	

}
