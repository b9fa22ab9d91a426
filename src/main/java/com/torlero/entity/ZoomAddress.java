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

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
