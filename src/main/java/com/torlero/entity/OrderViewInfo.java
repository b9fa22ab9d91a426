/*
 * Serializable order snapshot with a default constructor and plain accessors; callers fill it
 * field by field, so any value never set stays null or zero. orderTime, packageId, packageDesc and
 * packageTimeFile have only setters here. packageTime is a string holding milliseconds and must be
 * parsed before any time arithmetic.
 */
package com.torlero.entity;

import java.io.Serializable;

/**
 * 订单信息，在下单、确认支付和支付结果页面之间传递
 */
public class OrderViewInfo implements Serializable {
	/**
	 * A fixed UID means adding or removing fields keeps older serialized copies readable, with new
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String orderNumber;
	private String orderTime;
	private String packageId;
	private String packageName;
	private String packageDesc;
	private double packagePrice;
	/** 套餐开始时间(毫秒) */
	private String packageTime;
	private int packageTimeFile;
	private String surplusTime;
	private double orders_money;
	/** 优惠券金额 */
	private double order_coupnos;
	/**
	 * Each discount amount has an int flag next to it; the getters return both unchanged, and
	 * nothing here ties a flag to its amount.
	 */
	private int coupnos_flag;
	/** 首单立减金额 */
	private double first_money;
	private int first_flag;
	/**
	 * Room start and end are longs, kept apart from the string packageTime.
	 */
	private long package_room_start;
	private long package_room_end;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	}

	public double getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(double packagePrice) {
		this.packagePrice = packagePrice;
	}

	public String getPackageTime() {
		return packageTime;
	}

	public void setPackageTime(String packageTime) {
		this.packageTime = packageTime;
	}

	public void setPackageTimeFile(int packageTimeFile) {
		this.packageTimeFile = packageTimeFile;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public double getOrders_money() {
		return orders_money;
	}

	public void setOrders_money(double orders_money) {
		this.orders_money = orders_money;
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

	public long getPackage_room_start() {
		return package_room_start;
	}

	public void setPackage_room_start(long package_room_start) {
		this.package_room_start = package_room_start;
	}

	public long getPackage_room_end() {
		return package_room_end;
	}

	public void setPackage_room_end(long package_room_end) {
		this.package_room_end = package_room_end;
	}
}
