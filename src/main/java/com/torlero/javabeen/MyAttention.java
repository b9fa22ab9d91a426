/*
 * Serializable response listing followed users as MyUserAtten objects, with a ResultInfo status.
 * For Java serialization to succeed, the list and the ResultInfo held must themselves be
 * serializable when non-null.
 */
package com.torlero.javabeen;

import java.io.Serializable;
import java.util.List;

/**
 * 我的关注
 * */
public class MyAttention extends BaseEntity implements Serializable {
	private List<MyUserAtten> user_attentions;
	private ResultInfo result_info;
	public List<MyUserAtten> getUser_attentions() {
		return user_attentions;
	}
	public void setUser_attentions(List<MyUserAtten> user_attentions) {
		this.user_attentions = user_attentions;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	
	
}
