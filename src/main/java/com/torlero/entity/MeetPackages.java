/*
 * Describes one package entry as plain fields behind getters and setters: its meet, package, shop
 * and bid data. It is Serializable, so Java serialization of an instance also needs each non-null
 * PackageInfo and ShopInfo it holds to be serializable. No field is checked or derived. An unset
 * int or long reads as 0, and an unset object field reads as null.
 */
package com.torlero.entity;

import java.io.Serializable;

public class MeetPackages  implements Serializable {
	private String leave_msg;
	/**
	 * Stored as a long, unlike the int ids. No unit or conversion is applied to it or to
	 * package_apply_time.
	 */
	private long meet_back_time;
	private int meet_id;
	private int meet_package_id;
	private int meet_package_status;
	private long package_apply_time;
	private int package_count;
	private int package_id;
	/**
	 * The nested objects are held by reference. The getters return the same instance the setters
	 * received, so changes made through them show up here.
	 */
	private PackageInfo package_info;
	private int shop_id;
	private ShopInfo shop_info;
	/** 竞标的状态、库存、id、价格和时间 */
	private String status;
	private int stock;
	private int meet_bid_id;
	private int meet_bid_price;
	/**
	 * Kept as a String, while the bid price beside it is an int. Neither value is parsed or
	 * range-checked.
	 */
	private String meet_bid_ct;
	public String getLeave_msg(){
		return leave_msg;
	}
	public long getMeet_back_time(){
		return meet_back_time;
	}
	public int getMeet_id(){
		return meet_id;
	}
	public int getMeet_package_id(){
		return meet_package_id;
	}
	public int getMeet_package_status(){
		return meet_package_status;
	}
	public long getPackage_apply_time(){
		return package_apply_time;
	}
	public int getPackage_count(){
		return package_count;
	}
	public int getPackage_id(){
		return package_id;
	}
	public PackageInfo getPackage_info(){
		return package_info;
	}
	public int getShop_id(){
		return shop_id;
	}
	public ShopInfo getShop_info(){
		return shop_info;
	}
	public int getStock(){
		return stock;
	}
	public int getMeet_bid_price(){
		return meet_bid_price;
	}
	public String getMeet_bid_ct(){
		return meet_bid_ct;
	}
	public void setLeave_msg(String leave_msg){
		this.leave_msg = leave_msg;
	}
	public void setMeet_back_time(long meet_back_time){
		this.meet_back_time = meet_back_time;
	}
	public void setMeet_id(int meet_id){
		this.meet_id = meet_id;
	}
	public void setMeet_package_id(int meet_package_id){
		this.meet_package_id = meet_package_id;
	}
	public void setMeet_package_status(int meet_package_status){
		this.meet_package_status = meet_package_status;
	}
	public void setPackage_apply_time(long package_apply_time){
		this.package_apply_time = package_apply_time;
	}
	public void setPackage_count(int package_count){
		this.package_count = package_count;
	}
	public void setPackage_id(int package_id){
		this.package_id = package_id;
	}
	public void setPackage_info(PackageInfo package_info){
		this.package_info = package_info;
	}
	public void setShop_id(int shop_id){
		this.shop_id = shop_id;
	}
	public void setShop_info(ShopInfo shop_info){
		this.shop_info = shop_info;
	}
	public void setStatus(String status){
		this.status = status;
	}
	public void setStock(int stock){
		this.stock = stock;
	}
	public void setMeet_bid_id(int meet_bid_id){
		this.meet_bid_id = meet_bid_id;
	}
	public void setMeet_bid_price(int meet_bid_price){
		this.meet_bid_price = meet_bid_price;
	}
	public void setMeet_bid_ct(String meet_bid_ct){
		this.meet_bid_ct = meet_bid_ct;
	}
	
}
