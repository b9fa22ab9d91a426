/*
 * Describes one dynamic post together with its author data: id, text, time string, type, author
 * id, a click_good value and count, attached photos, the poster's UserInfo, the GoodInfos list,
 * comments as UserComments and a remark record. Instances are the elements of DynamicMoodFriend's
 * list. Each getter and setter returns or stores its field as is, so list fields stay null until
 * set, and a returned list is the same object held here, so changes to it show up in this bean.
 */
package com.torlero.javabeen;

import java.util.List;

public class FriendDynamicInfos {
	private int dynamic_id;
	private String dynamic_text;
	private String dynamic_time;
	private int dynamic_type;
	private int user_id;
	private int click_good;
	private List<PhotoInfos> photo_infos;
	private UserInfo user_info;
	private List<GoodInfos> good_infos;
	/**
	 * click_good_count is set on its own; nothing here keeps it equal to the size of good_infos,
	 * so callers must update both.
	 */
	private int click_good_count;
	/**
	 * The field and its accessors getDynami_comments/setDynami_comments all use the spelling
	 * dynami_comments.
	 */
	private  List<UserComments> dynami_comments;
	private  RemarkInfo remark_info;
	public int getDynamic_id() {
		return dynamic_id;
	}
	public void setDynamic_id(int dynamic_id) {
		this.dynamic_id = dynamic_id;
	}
	public String getDynamic_text() {
		return dynamic_text;
	}
	public void setDynamic_text(String dynamic_text) {
		this.dynamic_text = dynamic_text;
	}
	public String getDynamic_time() {
		return dynamic_time;
	}
	public void setDynamic_time(String dynamic_time) {
		this.dynamic_time = dynamic_time;
	}
	public int getDynamic_type() {
		return dynamic_type;
	}
	public void setDynamic_type(int dynamic_type) {
		this.dynamic_type = dynamic_type;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getClick_good() {
		return click_good;
	}
	public void setClick_good(int click_good) {
		this.click_good = click_good;
	}
	public List<PhotoInfos> getPhoto_infos() {
		return photo_infos;
	}
	public void setPhoto_infos(List<PhotoInfos> photo_infos) {
		this.photo_infos = photo_infos;
	}
	public UserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public List<GoodInfos> getGood_infos() {
		return good_infos;
	}
	public void setGood_infos(List<GoodInfos> good_infos) {
		this.good_infos = good_infos;
	}
	public int getClick_good_count() {
		return click_good_count;
	}
	public void setClick_good_count(int click_good_count) {
		this.click_good_count = click_good_count;
	}
	public List<UserComments> getDynami_comments() {
		return dynami_comments;
	}
	public void setDynami_comments(List<UserComments> dynami_comments) {
		this.dynami_comments = dynami_comments;
	}
	public RemarkInfo getRemark_info() {
		return remark_info;
	}
	public void setRemark_info(RemarkInfo remark_info) {
		this.remark_info = remark_info;
	}
}
