/*
 * Read-only recommended package record: shop and package ids as ints, the shop name and small
 * photo URL, distance, package name and description, and the current and old prices.
 */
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
	/**
	 * Current and old price are separate doubles, and nothing here checks how they relate.
	 */
	private double package_price;
	private double package_old_price;

	public int getPackage_id() {
		return package_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public int getDistance() {
		return distance;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public double getPackage_price() {
		return package_price;
	}

	public double getPackage_old_price() {
		return package_old_price;
	}
}
