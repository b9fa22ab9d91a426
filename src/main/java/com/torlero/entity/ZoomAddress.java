/*
 * Serializable map location with latitude and longitude as strings and a district name, all
 * read-only.
 */
package com.torlero.entity;

import java.io.Serializable;

public class ZoomAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String latitude;
	private String longitude;
	private String district;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistrict() {
		return district;
	}
}
