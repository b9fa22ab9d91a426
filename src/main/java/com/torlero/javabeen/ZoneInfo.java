/*
 * Gathers one user's zone data: a ResultInfo, a ZoneUserInfo, a photo list, four counts, a list of
 * ZoneOrder, a ZoneMeetCount and an isAuth flag. Each accessor reads or writes its field directly,
 * and the counts are stored values, not computed from the lists.
 */
package com.torlero.javabeen;

import java.util.List;

public class ZoneInfo extends BaseEntity {

	private ResultInfo result_info;
	private ZoneUserInfo user_info;
	private List<ZonePhoto> user_photos;
	/**
	 * The four counts are plain ints. user_picture_count is not taken from user_photos.size(), so
	 * a list of 6 photos can sit beside a count of 40.
	 */
	private int user_attention_count;
	private int user_attentioned_count;
	private int user_visit_count;
	private int user_picture_count;
	private List<ZoneOrder> orders;
	/**
	 * Null until set, so reading counts through getMeet_count() needs a null check.
	 */
	private ZoneMeetCount meet_count;
	
	/**
	 * 是否认证
	 */
	private boolean isAuth;
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public ZoneUserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(ZoneUserInfo user_info) {
		this.user_info = user_info;
	}
	public List<ZonePhoto> getUser_photos() {
		return user_photos;
	}
	public void setUser_photos(List<ZonePhoto> user_photos) {
		this.user_photos = user_photos;
	}
	public int getUser_attention_count() {
		return user_attention_count;
	}
	public void setUser_attention_count(int user_attention_count) {
		this.user_attention_count = user_attention_count;
	}
	public int getUser_attentioned_count() {
		return user_attentioned_count;
	}
	public void setUser_attentioned_count(int user_attentioned_count) {
		this.user_attentioned_count = user_attentioned_count;
	}
	public int getUser_visit_count() {
		return user_visit_count;
	}
	public void setUser_visit_count(int user_visit_count) {
		this.user_visit_count = user_visit_count;
	}
	public int getUser_picture_count() {
		return user_picture_count;
	}
	public void setUser_picture_count(int user_picture_count) {
		this.user_picture_count = user_picture_count;
	}
	public List<ZoneOrder> getOrders() {
		return orders;
	}
	public void setOrders(List<ZoneOrder> orders) {
		this.orders = orders;
	}
	public ZoneMeetCount getMeet_count() {
		return meet_count;
	}
	public void setMeet_count(ZoneMeetCount meet_count) {
		this.meet_count = meet_count;
	}
	public boolean isAuth() {
		return isAuth;
	}
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}
	
}
