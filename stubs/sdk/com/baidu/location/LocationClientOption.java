/*
 * Stand-in for the Baidu location SDK: location request options. The stand-in keeps them; they
 * change nothing in what it reports.
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Battery_Saving here; Baidu's enum also has high-accuracy and device-sensor modes.
	 */
	public enum LocationMode {
		Battery_Saving
	}

	boolean openGps;
	boolean needAddress;
	String coorType;
	int scanSpan;
	LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
