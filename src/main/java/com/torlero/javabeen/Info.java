/*
 * Response holder pairing a ResultInfo with a list of Friends. Both are plain fields with
 * pass-through getters and setters.
 */
package com.torlero.javabeen;

import java.util.List;

public class Info extends BaseEntity {
	private ResultInfo result_info;
	private List<Friends> user_infos;
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public List<Friends> getUser_infos() {
		return user_infos;
	}
	public void setUser_infos(List<Friends> user_infos) {
		this.user_infos = user_infos;
	}
	
	
}
