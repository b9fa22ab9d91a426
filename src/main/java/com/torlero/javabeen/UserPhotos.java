/*
 * Holds one picture's id, album id, time string and two url strings, pic_url and pic_url_l1, with
 * direct accessors. The two urls are set separately; nothing here fills one from the other or
 * checks that either is present.
 */
package com.torlero.javabeen;

public class UserPhotos {

	private int pic_id;
	private int album_id;
	private String pic_url;
	private String pic_time;
	private String pic_url_l1;
	
	public String getPic_time() {
		return pic_time;
	}
	public void setPic_time(String pic_time) {
		this.pic_time = pic_time;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public int getPic_id() {
		return pic_id;
	}
	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}
	public String getPic_url_l1() {
		return pic_url_l1;
	}
	public void setPic_url_l1(String pic_url_l1) {
		this.pic_url_l1 = pic_url_l1;
	}
	
	
}
