/*
 * Serializable package record with setters for every field but getters only for name, price and
 * usable count.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 竞标套餐的套餐信息 (MeetPackages.package_info)
 */
public class PackageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are strings here, whereas RecommendPackageInfo uses ints for package_id and shop_id.
	 */
	private String package_id;
	private String shop_id;
	private String shop_name;
	private String package_name;
	/**
	 * Price is an int here, unlike the double prices in the order and recommendation records.
	 */
	private int package_price;
	private String package_type;
	private String package_info;
	private String package_intro;
	/**
	 * These availability and login flags are stored as strings exactly as set, so any check
	 * compares text.
	 */
	private String package_can_use;
	private String package_is_login;
	private String package_is_auth_login;
	private String package_is_refundable;
	/** 库存 */
	private int package_stock;
	/** 可使用数量 */
	private int package_usable_count;

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public int getPackage_price() {
		return package_price;
	}

	public void setPackage_price(int package_price) {
		this.package_price = package_price;
	}

	public void setPackage_type(String package_type) {
		this.package_type = package_type;
	}

	public void setPackage_info(String package_info) {
		this.package_info = package_info;
	}

	public void setPackage_intro(String package_intro) {
		this.package_intro = package_intro;
	}

	public void setPackage_can_use(String package_can_use) {
		this.package_can_use = package_can_use;
	}

	public void setPackage_is_login(String package_is_login) {
		this.package_is_login = package_is_login;
	}

	public void setPackage_is_auth_login(String package_is_auth_login) {
		this.package_is_auth_login = package_is_auth_login;
	}

	public void setPackage_is_refundable(String package_is_refundable) {
		this.package_is_refundable = package_is_refundable;
	}

	public void setPackage_stock(int package_stock) {
		this.package_stock = package_stock;
	}

	public int getPackage_usable_count() {
		return package_usable_count;
	}

	public void setPackage_usable_count(int package_usable_count) {
		this.package_usable_count = package_usable_count;
	}
}
