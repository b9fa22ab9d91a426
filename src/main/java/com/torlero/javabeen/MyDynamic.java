/*
 * Response holding a list of UserDynamicInfo posts and a ResultInfo status. Its getters and
 * setters pass the same objects in and out.
 */
package com.torlero.javabeen;

import java.util.List;

public class MyDynamic extends BaseEntity {
	private List<UserDynamicInfo> user_dynamic_infos;
	private ResultInfo  result_info;
	public List<UserDynamicInfo> getUser_dynamic_infos() {
		return user_dynamic_infos;
	}
	public void setUser_dynamic_infos(List<UserDynamicInfo> user_dynamic_infos) {
		this.user_dynamic_infos = user_dynamic_infos;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	
	
}
