/*
 * One photo entry in the user_photos lists of FriendInfo and MyZone: album id, pic id, time and
 * url. The time stays a String and is not parsed here.
 */
package com.torlero.javabeen;

public class UserPhoto {
	private int album_id;
	private int pic_id;
	private String pic_time;
	private String pic_url;
	public int getAlbum_id(){
		return album_id;
	}
	public int getPic_id(){
		return pic_id;
	}
	public String getPic_time(){
		return pic_time;
	}
	public String getPic_url(){
		return pic_url;
	}
	public void setAlbum_id(int album_id){
		this.album_id = album_id;
	}
	public void setPic_id(int pic_id){
		this.pic_id = pic_id;
	}
	public void setPic_time(String pic_time){
		this.pic_time = pic_time;
	}
	public void setPic_url(String pic_url){
		this.pic_url = pic_url;
	}
}
