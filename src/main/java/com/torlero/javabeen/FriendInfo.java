/*
 * Groups one response about a friend: result info, profile, dynamic info, photos, visits and a
 * picture count. Each value is held by reference behind plain accessors, with no checks or derived
 * values.
 */
package com.torlero.javabeen;

import java.util.List;

public class FriendInfo extends BaseEntity{
	private ResultInfo result_info;
	private FriendDynamicInfos user_dynamic_info;
	private Friend user_info;
	private List<UserPhoto> user_photos;
	/**
	 * Stored separately from user_photos. Nothing here ties it to that list's size, so the two can
	 * differ.
	 */
	private int user_picture_count;
	private List<UserVisits> user_visits;
	public ResultInfo getResult_info(){
		return result_info;
	}
	public FriendDynamicInfos getUser_dynamic_info(){
		return user_dynamic_info;
	}
	public Friend getUser_info(){
		return user_info;
	}
	public List<UserPhoto> getUser_photos(){
		return user_photos;
	}
	public int getUser_picture_count(){
		return user_picture_count;
	}
	public List<UserVisits> getUser_visits(){
		return user_visits;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setUser_dynamic_info(FriendDynamicInfos user_dynamic_info){
		this.user_dynamic_info = user_dynamic_info;
	}
	public void setUser_info(Friend user_info){
		this.user_info = user_info;
	}
	public void setUser_photos(List<UserPhoto> user_photos){
		this.user_photos = user_photos;
	}
	public void setUser_picture_count(int user_picture_count){
		this.user_picture_count = user_picture_count;
	}
	public void setUser_visits(List<UserVisits> user_visits){
		this.user_visits = user_visits;
	}
	
}
