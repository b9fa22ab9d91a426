/*
 * Holds only a shop photo link for an order; read-only, null until filled.
 */
package com.torlero.javabeen;

public class ZoneOrderShopInfo {
	private String photo_url;

	public String getPhoto_url() {
		return photo_url;
	}
}
