/*
 * Holds a contacts response: a summary ResultInfo plus the list of ContactsInfo friends, exposed
 * through plain getters and setters.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.List;

/**
 * 通讯录返回结果
 */
public class ContactsResult extends BaseEntity {
	/**
	 * 返回统计信息
	 */
	private ResultInfo result_info;
	/**
	 * 通讯录朋友信息
	 */
	private List<ContactsInfo> user_infos;

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	/**
	 * Returns the stored list itself, which is null until setUser_infos is called.
	 */
	public List<ContactsInfo> getUser_infos() {
		return user_infos;
	}

	public void setUser_infos(List<ContactsInfo> user_infos) {
		this.user_infos = user_infos;
	}
}
