package com.torlero.entity;

/**
 * 推荐的套餐
 */
public class RecommendPackageInfo {
	private int package_id;
	private int shop_id;
	private String shop_name;
	private String s_photo_url;
	private int distance;
	private String package_name;
	private String package_desc;
	private double package_price;
	private double package_old_price;

	public int getPackage_id() {
		return package_id;
	}

	public void setPackage_id(int package_id) {
		this.package_id = package_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}

	public double getPackage_price() {
		return package_price;
	}

	public void setPackage_price(double package_price) {
		this.package_price = package_price;
	}

	public double getPackage_old_price() {
		return package_old_price;
	}

	public void setPackage_old_price(double package_old_price) {
		this.package_old_price = package_old_price;
	}
}
