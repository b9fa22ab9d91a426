/*
 * Response holding a UserPhotos list, a ResultInfo and a separate picture count.
 */
package com.torlero.javabeen;

import java.util.List;

public class MyPhoto extends BaseEntity {
	private List<UserPhotos> pic_infos;
	private ResultInfo result_info;
	/**
	 * Stored on its own and not derived from pic_infos, so it can differ from the list size.
	 */
	private int user_picture_count;
	
	
	public int getUser_picture_count() {
		return user_picture_count;
	}
	public void setUser_picture_count(int user_picture_count) {
		this.user_picture_count = user_picture_count;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public List<UserPhotos> getPic_infos() {
		return pic_infos;
	}
	public void setPic_infos(List<UserPhotos> pic_infos) {
		this.pic_infos = pic_infos;
	}
	
	
}
