/*
 * Response wrapper holding a ResultInfo and the list of SearchUserInfo entries, stored and
 * returned as given.
 */
package com.torlero.javabeen;

import java.util.List;

public class SearchUser extends BaseEntity {
	private ResultInfo result_info;
	private List<SearchUserInfo> user_infos;
	public ResultInfo getResult_info(){
		return result_info;
	}
	public List<SearchUserInfo> getUser_infos(){
		return user_infos;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setUser_infos(List<SearchUserInfo> user_infos){
		this.user_infos = user_infos;
	}
}
