/*
 * Carries the full detail of one package: prices, room type, people count, time strings, three
 * counts, distance, a store flag, a nested ShopInfo, room start and end as long values, a type
 * code and a shop id. Every getter returns its field as stored and every setter replaces it, with
 * no validation or derived values.
 */
package com.torlero.javabeen;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes the referenced ShopInfo, so a non-null shop_info
 * must itself be serializable. No serialVersionUID is declared, so the JVM derives one from the
 * class shape, and changing fields changes it.
 */
public class PackageInfosDetails implements Serializable {

	
	private int package_id;
	private String package_name;
	private double package_price;
	private double package_old_price;
	private String package_room_type;
	private int package_people_count;
	private int package_cost_time;
	private String package_tel;
	private String package_desc;
	/**
	 * Held as text, while package_room_start and package_room_end are long values; nothing here
	 * converts between the two forms.
	 */
	private String package_sign_time;
	private String package_end_time;
	/**
	 * package_total_count, package_useed_count and package_usable_count are separate fields, and
	 * no method computes one from the others. A total of 10 with 3 used still reads usable 0 until
	 * setPackage_usable_count is called.
	 */
	private int package_total_count;
	private int package_useed_count;
	private int package_usable_count;
	/**
	 * A whole number; any fractional distance must be rounded before setDistance.
	 */
	private int distance;
	/**
	 * An int, not a boolean; this class gives its values no meaning and does no range check.
	 */
	private int is_store;
	/**
	 * Null until set, so callers reading shop fields through getShop_info must handle null.
	 */
	private ShopInfo shop_info;
	private long package_room_start;
	private long package_room_end;
	private int package_type;
	/**
	 * Not linked to shop_info: setting shop_id does not change shop_info, and setting shop_info
	 * does not change shop_id.
	 */
	private int shop_id;
	private String package_room;
	
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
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
	public double getPackage_old_price() {
		return package_old_price;
	}
	public void setPackage_old_price(double package_old_price) {
		this.package_old_price = package_old_price;
	}
	public String getPackage_room_type() {
		return package_room_type;
	}
	public void setPackage_room_type(String package_room_type) {
		this.package_room_type = package_room_type;
	}
	public int getPackage_people_count() {
		return package_people_count;
	}
	public void setPackage_people_count(int package_people_count) {
		this.package_people_count = package_people_count;
	}
	public int getPackage_cost_time() {
		return package_cost_time;
	}
	public void setPackage_cost_time(int package_cost_time) {
		this.package_cost_time = package_cost_time;
	}
	public String getPackage_tel() {
		return package_tel;
	}
	public void setPackage_tel(String package_tel) {
		this.package_tel = package_tel;
	}
	public String getPackage_desc() {
		return package_desc;
	}
	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getIs_store() {
		return is_store;
	}
	public void setIs_store(int is_store) {
		this.is_store = is_store;
	}
	public ShopInfo getShop_info() {
		return shop_info;
	}
	public void setShop_info(ShopInfo shop_info) {
		this.shop_info = shop_info;
	}
	public int getPackage_type() {
		return package_type;
	}
	public void setPackage_type(int package_type) {
		this.package_type = package_type;
	}
	public String getPackage_sign_time() {
		return package_sign_time;
	}
	public void setPackage_sign_time(String package_sign_time) {
		this.package_sign_time = package_sign_time;
	}
	public String getPackage_end_time() {
		return package_end_time;
	}
	public void setPackage_end_time(String package_end_time) {
		this.package_end_time = package_end_time;
	}
	public int getPackage_total_count() {
		return package_total_count;
	}
	public void setPackage_total_count(int package_total_count) {
		this.package_total_count = package_total_count;
	}
	public int getPackage_useed_count() {
		return package_useed_count;
	}
	public void setPackage_useed_count(int package_useed_count) {
		this.package_useed_count = package_useed_count;
	}
	public int getPackage_usable_count() {
		return package_usable_count;
	}
	public void setPackage_usable_count(int package_usable_count) {
		this.package_usable_count = package_usable_count;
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
	public String getPackage_room() {
		return package_room;
	}
	public void setPackage_room(String package_room) {
		this.package_room = package_room;
	}
	
	
}
