/*
 * Pairs a list of UserVisits with a ResultInfo. Because the class is Serializable, Java
 * serialization also writes the list, its elements and result_info, so each of these must be
 * serializable.
 */
package com.torlero.javabeen;

import java.io.Serializable;
import java.util.List;

public class Visits extends BaseEntity implements Serializable{

	private List<UserVisits> user_visits;
	private ResultInfo result_info;
	public List<UserVisits> getUser_visits() {
		return user_visits;
	}
	public void setUser_visits(List<UserVisits> user_visits) {
		this.user_visits = user_visits;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	
	
	
}
