package com.torlero.javabeen;

public class ZoneOrderPackageInfo {
	private String package_name;

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
}
