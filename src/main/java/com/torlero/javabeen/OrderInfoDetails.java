/*
 * Serializable record of one order. It holds ids, code, status, verification code, creation time,
 * amount, shop id, package name, date, time and person count, a remaining-time string, nested
 * package and shop records, and coupon and first-order amounts with their flags. It also holds a
 * stored package id. Instances appear in OrderInfo and in OrderList's orders list. Accessors copy
 * values in and out unchanged, with no checks on amounts, flags or status codes.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 订单详情
 * */
public class OrderInfoDetails implements Serializable{
	private int orders_id;// 订单编号
	private String orders_code  ;//订单编号
	private int orders_status;//订单状态
	private int package_id;//套餐编号
	private int user_id;//用户编号
	private String orders_verify_code;//消费码
	private String orders_time;//生成时间
	/**
	 * orders_money, order_coupnos and first_money are doubles, so binary rounding shows up: 0.1 +
	 * 0.2 yields 0.30000000000000004. Round before displaying or comparing amounts.
	 */
	private double orders_money;//订单金额
	private int shop_id;//商家编号
	private int package_count;//	套餐人数
	private String package_name;//套餐名称
	/**
	 * package_date is a String and package_time an int; nothing here combines them into a single
	 * time value.
	 */
	private String package_date;
	private int package_time;
	/**
	 * Kept as text rather than computed from orders_time or package_time in this class.
	 */
	private String  surplusTime;
	/**
	 * package_info and shop_info are nested records; Java serialization of this object also needs
	 * them to be serializable when non-null.
	 */
	private PackageInfosDetails  package_info;
	private ShopInfo shop_info;
	private double order_coupnos;
	/**
	 * coupnos_flag and first_flag are paired with order_coupnos and first_money, but nothing here
	 * checks that a flag and its amount agree.
	 */
	private int coupnos_flag;
	private double first_money;
	private int first_flag;
	/** 收藏编号（收藏的套餐） */
	private int store_id;
	
	/**
	 * store_id has only this getter and no setter, so within this class it stays 0 unless it is
	 * assigned without a setter.
	 */
	public int getStore_id() {
		return store_id;
	}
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
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getOrders_verify_code() {
		return orders_verify_code;
	}
	public void setOrders_verify_code(String orders_verify_code) {
		this.orders_verify_code = orders_verify_code;
	}
	public String getOrders_time() {
		return orders_time;
	}
	public void setOrders_time(String orders_time) {
		this.orders_time = orders_time;
	}
	public double getOrders_money() {
		return orders_money;
	}
	public void setOrders_money(double orders_money) {
		this.orders_money = orders_money;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public int getPackage_count() {
		return package_count;
	}
	public void setPackage_count(int package_count) {
		this.package_count = package_count;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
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
	public String getSurplusTime() {
		return surplusTime;
	}
	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}
	public PackageInfosDetails getPackage_info() {
		return package_info;
	}
	public void setPackage_info(PackageInfosDetails package_info) {
		this.package_info = package_info;
	}
	public ShopInfo getShop_info() {
		return shop_info;
	}
	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}
	public double getOrder_coupnos() {
		return order_coupnos;
	}
	public void setOrder_coupnos(double order_coupnos) {
		this.order_coupnos = order_coupnos;
	}
	public int getCoupnos_flag() {
		return coupnos_flag;
	}
	public void setCoupnos_flag(int coupnos_flag) {
		this.coupnos_flag = coupnos_flag;
	}
	public double getFirst_money() {
		return first_money;
	}
	public void setFirst_money(double first_money) {
		this.first_money = first_money;
	}
	public int getFirst_flag() {
		return first_flag;
	}
	public void setFirst_flag(int first_flag) {
		this.first_flag = first_flag;
	}
	
	
	
}
