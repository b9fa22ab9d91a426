/*
 * Plain data for one shop, the element type of KtvInfo's shop_infos list: name, address, phone,
 * introduction, two photo urls, type, price, coordinates and distance. Unlike the response
 * wrappers, it does not extend BaseEntity, and it performs no conversion or validation on any
 * field.
 */
package com.torlero.javabeen;

public class KtvDetailsInfo {
	
	/**
	 * A String rather than a number, so the price is kept exactly as given and never used in
	 * arithmetic here.
	 */
	private String avg_price;
	/**
	 * An int with no unit attached in code. It is stored on its own and never computed from
	 * shop_latitude and shop_longitude.
	 */
	private int distance;
	private String photo_url;
	private String s_photo_url;
	private String shop_address;
	private int shop_id;
	private String shop_introduction;
	/**
	 * Stored as doubles with no range check. An unset coordinate reads as 0.0.
	 */
	private double shop_latitude;
	private double shop_longitude;
	private String shop_name;
	private String shop_phone;
	private int shop_type;
	public String getAvg_price(){
		return avg_price;
	}
	public int getDistance(){
		return distance;
	}
	public String getPhoto_url(){
		return photo_url;
	}
	public String getS_photo_url(){
		return s_photo_url;
	}
	public String getShop_address(){
		return shop_address;
	}
	public int getShop_id(){
		return shop_id;
	}
	public String getShop_introduction(){
		return shop_introduction;
	}
	public double getShop_latitude(){
		return shop_latitude;
	}
	public double getShop_longitude(){
		return shop_longitude;
	}
	public String getShop_name(){
		return shop_name;
	}
	public String getShop_phone(){
		return shop_phone;
	}
	public int getShop_type(){
		return shop_type;
	}
	public void setAvg_price(String avg_price){
		this.avg_price = avg_price;
	}
	public void setDistance(int distance){
		this.distance = distance;
	}
	public void setPhoto_url(String photo_url){
		this.photo_url = photo_url;
	}
	public void setS_photo_url(String s_photo_url){
		this.s_photo_url = s_photo_url;
	}
	public void setShop_address(String shop_address){
		this.shop_address = shop_address;
	}
	public void setShop_id(int shop_id){
		this.shop_id = shop_id;
	}
	public void setShop_introduction(String shop_introduction){
		this.shop_introduction = shop_introduction;
	}
	public void setShop_latitude(double shop_latitude){
		this.shop_latitude = shop_latitude;
	}
	public void setShop_longitude(double shop_longitude){
		this.shop_longitude = shop_longitude;
	}
	public void setShop_name(String shop_name){
		this.shop_name = shop_name;
	}
	public void setShop_phone(String shop_phone){
		this.shop_phone = shop_phone;
	}
	public void setShop_type(int shop_type){
		this.shop_type = shop_type;
	}
	
}
