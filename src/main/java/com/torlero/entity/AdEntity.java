/*
 * Advertisement record: the id can only be set, while the image URL can be both read and set.
 */
package com.torlero.entity;

/**
 * 广告
 */
public class AdEntity {
	private int id;
	private String img_url;

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
