/*
 * Holds one entry of an order list as plain properties: the order's id, status and two codes, the
 * package bought with its name, date, price, time, description and two counts, and the shop and
 * store it belongs to with a photo url. Each private field has one getter and one setter that read
 * or write it directly, with no checks, conversion or derived values, so whatever a caller or
 * filler stores comes back unchanged.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape; adding, removing or retyping a field changes that value, and instances serialized
 * before the change can no longer be read back.
 */
public class OrderListDetails implements Serializable {

	
	private int package_id;
	private int orders_id;
	private String package_date;
	private String package_name;
	/**
	 * Stored as double, so prices are binary floating point; adding 0.1 and 0.2 gives
	 * 0.30000000000000004, not 0.3.
	 */
	private double package_price;
	private int package_time;
	private String package_desc;
	/**
	 * No code here ties this to package_surplus_count; setting one count leaves the other
	 * unchanged.
	 */
	private int package_useed_count;
	private String shop_name;
	private int package_surplus_count;
	/**
	 * An int status left unset reads 0, so getOrders_status cannot tell a missing value from a
	 * real 0.
	 */
	private int orders_status;
	private String s_photo_url;
	private	int store_id;
	private int shop_id;
	private String orders_code;
	private String orders_verify_code;
	
	
	public int getStore_id() {
		return store_id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	public String getPackage_date() {
		return package_date;
	}
	public void setPackage_date(String package_date) {
		this.package_date = package_date;
	}
	public int getPackage_time() {
		return package_time;
	}
	public void setPackage_time(int package_time) {
		this.package_time = package_time;
	}
	public String getPackage_desc() {
		return package_desc;
	}
	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}
	public int getOrders_status() {
		return orders_status;
	}
	public void setOrders_status(int orders_status) {
		this.orders_status = orders_status;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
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
	public int getOrders_id() {
		return orders_id;
	}
	public void setOrders_id(int orders_id) {
		this.orders_id = orders_id;
	}

	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public double getPackage_price() {
		return package_price;
	}
	public void setPackage_price(double package_price) {
		this.package_price = package_price;
	}
	public int getPackage_useed_count() {
		return package_useed_count;
	}
	public void setPackage_useed_count(int package_useed_count) {
		this.package_useed_count = package_useed_count;
	}
	public int getPackage_surplus_count() {
		return package_surplus_count;
	}
	public void setPackage_surplus_count(int package_surplus_count) {
		this.package_surplus_count = package_surplus_count;
	}
	public String getS_photo_url() {
		return s_photo_url;
	}
	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}
	public String getOrders_code() {
		return orders_code;
	}
	public void setOrders_code(String orders_code) {
		this.orders_code = orders_code;
	}
	public String getOrders_verify_code() {
		return orders_verify_code;
	}
	public void setOrders_verify_code(String orders_verify_code) {
		this.orders_verify_code = orders_verify_code;
	}
	
	
	
}
