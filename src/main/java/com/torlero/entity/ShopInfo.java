package com.torlero.entity;

import java.io.Serializable;

/**
 * 竞标套餐的商家信息 (MeetPackages.shop_info)
 */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shop_name;
	private String shop_address;
	private String shop_phone;
	private double shop_longitude;
	private double shop_latitude;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public double getShop_longitude() {
		return shop_longitude;
	}

	public void setShop_longitude(double shop_longitude) {
		this.shop_longitude = shop_longitude;
	}

	public double getShop_latitude() {
		return shop_latitude;
	}

	public void setShop_latitude(double shop_latitude) {
		this.shop_latitude = shop_latitude;
	}
}
