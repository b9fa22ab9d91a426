/*
 * Pairs a ResultInfo with one MyUserInfo; unlike the other wrappers shown, it does not extend
 * BaseEntity.
 */
package com.torlero.javabeen;

public class MyInfo {
	private ResultInfo result_info;
	private MyUserInfo user_info;
	public ResultInfo getResult_info(){
		return result_info;
	}
	public MyUserInfo getUser_info(){
		return user_info;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setUser_info(MyUserInfo user_info){
		this.user_info = user_info;
	}
}
