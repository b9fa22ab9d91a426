/*
 * Describes one package with its name, current and old price, total usable count, description,
 * time values held as long numbers, and a room string. It extends BaseEntity and is Serializable,
 * and each accessor reads or writes its field directly.
 */
package com.torlero.javabeen;

import java.io.Serializable;

public class PackageInfo extends BaseEntity implements Serializable {


	private int package_id;
	/** 套餐名称 */
	private String package_name;
	/** 套餐价格 */
	private double package_price;
	private double package_old_price;
	/** 最大使用数量 */
	private int package_total_count;
	/** 说明 */
	private String package_desc;
	/** 到期时间 */
	private long package_offline_date;

	/** 包厢可使用时间 */
	private long package_room_start;
	/**
	 * No code here relates this to package_room_start; each setter stores its value as given.
	 */
	private long package_room_end;
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after field changes that Java
	 * serialization treats as compatible; changing this number makes previously serialized data
	 * unreadable.
	 */
	private static final long serialVersionUID = 298816267075782592L;

	public int getPackage_id() {
		return package_id;
	}

	public void setPackage_id(int package_id) {
		this.package_id = package_id;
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

	public int getPackage_total_count() {
		return package_total_count;
	}

	public void setPackage_total_count(int package_total_count) {
		this.package_total_count = package_total_count;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}

	public double getPackage_old_price() {
		return package_old_price;
	}

	public void setPackage_old_price(double package_old_price) {
		this.package_old_price = package_old_price;
	}

	public long getPackage_offline_date() {
		return package_offline_date;
	}

	public void setPackage_offline_date(long package_offline_date) {
		this.package_offline_date = package_offline_date;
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

	/**
	 * Static method that only returns the constant; it is not a property of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPackage_room() {
		return package_room;
	}

	public void setPackage_room(String package_room) {
		this.package_room = package_room;
	}

	/**
	 * Declared after the accessors that use it; field order has no effect on access in Java, so
	 * getPackage_room and setPackage_room behave like the other accessors.
	 */
	private String package_room;



}
