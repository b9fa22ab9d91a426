package com.torlero.javabeen;

public class ZoneOrderShopInfo {
	private String photo_url;

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
