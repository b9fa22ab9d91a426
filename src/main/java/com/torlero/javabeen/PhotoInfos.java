package com.torlero.javabeen;

import java.io.Serializable;

/**
 * Serializable photo record with a main URL and a second variant URL, both read-only.
 */
public class PhotoInfos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photo_url;
	/** 分辨率1 */
	private String photo_url_l1;

	public String getPhoto_url() {
		return photo_url;
	}

	public String getPhoto_url_l1() {
		return photo_url_l1;
	}
}
