/*
 * Collects one zone response: created and joined meet lists, two MyUserAtten lists, dynamic info,
 * profile, photos, visits, a picture count and the result info. It is Serializable, so Java
 * serialization also needs every non-null referenced object, list elements included, to be
 * serializable. Accessors only store and return references.
 */
package com.torlero.javabeen;

import java.io.Serializable;
import java.util.List;

public class MyZone extends BaseEntity implements Serializable {
	/**
	 * Created and joined meets share the YjResult element type, so only the field they sit in
	 * tells them apart.
	 */
	private List<YjResult> create_meet_infos;
	private List<YjResult> join_meet_infos;
	private ResultInfo result_info;
	/**
	 * user_attentioneds and user_attentions also share MyUserAtten, so mixing up the two setters
	 * would go unnoticed by the types.
	 */
	private List<MyUserAtten> user_attentioneds;
	private List<MyUserAtten> user_attentions;
	private UserDynamicInfo user_dynamic_info;
	private MyUserInfo user_info;
	private List<UserPhoto> user_photos;
	/**
	 * Kept separately from user_photos.size(), and neither value is updated from the other.
	 */
	private int user_picture_count;
	private List<UserVisits> user_visits;
	public List<YjResult> getCreate_meet_infos(){
		return create_meet_infos;
	}
	public List<YjResult> getJoin_meet_infos(){
		return join_meet_infos;
	}
	public ResultInfo getResult_info(){
		return result_info;
	}
	public List<MyUserAtten> getUser_attentioneds(){
		return user_attentioneds;
	}
	public List<MyUserAtten> getUser_attentions(){
		return user_attentions;
	}
	public UserDynamicInfo getUser_dynamic_info(){
		return user_dynamic_info;
	}
	public MyUserInfo getUser_info(){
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
	public void setCreate_meet_infos(List<YjResult> create_meet_infos){
		this.create_meet_infos = create_meet_infos;
	}
	public void setJoin_meet_infos(List<YjResult> join_meet_infos){
		this.join_meet_infos = join_meet_infos;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setUser_attentioneds(List<MyUserAtten> user_attentioneds){
		this.user_attentioneds = user_attentioneds;
	}
	public void setUser_attentions(List<MyUserAtten> user_attentions){
		this.user_attentions = user_attentions;
	}
	public void setUser_dynamic_info(UserDynamicInfo user_dynamic_info){
		this.user_dynamic_info = user_dynamic_info;
	}
	public void setUser_info(MyUserInfo user_info){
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
