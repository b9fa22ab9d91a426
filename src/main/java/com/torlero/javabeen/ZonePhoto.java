/*
 * One photo in a user's zone: a numeric id plus its image link, read-only.
 */
package com.torlero.javabeen;

public class ZonePhoto {
	private int pic_id;
	private String pic_url;

	public int getPic_id() {
		return pic_id;
	}

	public String getPic_url() {
		return pic_url;
	}
}
