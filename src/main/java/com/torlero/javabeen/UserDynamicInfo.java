/*
 * Describes one posted item: text, time string, type code, attached photos, address, poster id
 * with a nested UserInfo, device, longitude and latitude, an auth code and clan_shied_type.
 * Accessors read and write each field directly.
 */
package com.torlero.javabeen;

import java.util.List;

/**
 * Unlike UserInfo, this class does not implement Serializable, so Java serialization cannot write
 * an instance, even though the nested UserInfo is serializable.
 */
public class UserDynamicInfo {

	private int dynamic_id;
	private String dynamic_text;
	private String dynamic_time;
	private int dynamic_type;
	/**
	 * Null until set; a caller iterating photos must treat a null list and an empty list as
	 * different states.
	 */
	private List<PhotoInfos> photo_infos;
	private String dynamic_addr;
	/**
	 * user_id and user_info are stored separately; setting one does not update
	 * user_info.getUser_id(), and setting user_info does not update user_id.
	 */
	private int user_id;
	private UserInfo user_info;
	private String device;
	/**
	 * Coordinates are strings, so parsing is left to callers: Double.parseDouble("31.2") gives
	 * 31.2, and text that is not a number throws NumberFormatException.
	 */
	private String dynamic_longitude;
	private String dynamic_latitude;
	private int dynamic_auth;
	/**
	 * Has the same name and int type as the field in UserInfo, but the two values are stored apart
	 * and never copied into each other here.
	 */
	private int clan_shied_type;
	
	public int getClan_shied_type() {
		return clan_shied_type;
	}
	public void setClan_shied_type(int clan_shied_type) {
		this.clan_shied_type = clan_shied_type;
	}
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
	public List<PhotoInfos> getPhoto_infos() {
		return photo_infos;
	}
	public void setPhoto_infos(List<PhotoInfos> photo_infos) {
		this.photo_infos = photo_infos;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public UserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public String getDynamic_addr() {
		return dynamic_addr;
	}
	public void setDynamic_addr(String dynamic_addr) {
		this.dynamic_addr = dynamic_addr;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getDynamic_longitude() {
		return dynamic_longitude;
	}
	public void setDynamic_longitude(String dynamic_longitude) {
		this.dynamic_longitude = dynamic_longitude;
	}
	public String getDynamic_latitude() {
		return dynamic_latitude;
	}
	public void setDynamic_latitude(String dynamic_latitude) {
		this.dynamic_latitude = dynamic_latitude;
	}
	public int getDynamic_auth() {
		return dynamic_auth;
	}
	public void setDynamic_auth(int dynamic_auth) {
		this.dynamic_auth = dynamic_auth;
	}
	
	

	
}
