/*
 * Describes one order in the zone data: id, code, status, package id, time as a long, amount, and
 * nested shop and package info objects. Accessors store and return values as given.
 */
package com.torlero.javabeen;

public class ZoneOrder extends BaseEntity {

	private int orders_id;
	private String orders_code;
	private int orders_status;
	/**
	 * Stored apart from package_info; setting one does not change the other.
	 */
	private int package_id;
	/**
	 * A long with no unit fixed here; callers that convert it to a date must know which unit the
	 * data uses.
	 */
	private long orders_time;
	/**
	 * A double, so amounts are binary floating point; summing 0.1 and 0.2 gives
	 * 0.30000000000000004, so round before display or comparison.
	 */
	private double orders_money;
	private ZoneOrderShopInfo shop_info;
	private ZoneOrderPackageInfo package_info;
	public int getOrders_id() {
		return orders_id;
	}
	public void setOrders_id(int orders_id) {
		this.orders_id = orders_id;
	}
	public String getOrders_code() {
		return orders_code;
	}
	public void setOrders_code(String orders_code) {
		this.orders_code = orders_code;
	}
	public int getOrders_status() {
		return orders_status;
	}
	public void setOrders_status(int orders_status) {
		this.orders_status = orders_status;
	}
	public int getPackage_id() {
		return package_id;
	}
	public void setPackage_id(int package_id) {
		this.package_id = package_id;
	}
	public long getOrders_time() {
		return orders_time;
	}
	public void setOrders_time(long orders_time) {
		this.orders_time = orders_time;
	}
	public double getOrders_money() {
		return orders_money;
	}
	public void setOrders_money(double orders_money) {
		this.orders_money = orders_money;
	}
	public ZoneOrderShopInfo getShop_info() {
		return shop_info;
	}
	public void setShop_info(ZoneOrderShopInfo shop_info) {
		this.shop_info = shop_info;
	}
	public ZoneOrderPackageInfo getPackage_info() {
		return package_info;
	}
	public void setPackage_info(ZoneOrderPackageInfo package_info) {
		this.package_info = package_info;
	}
	
	
}
