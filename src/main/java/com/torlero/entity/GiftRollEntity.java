package com.torlero.entity;

/**
 * 优惠券
 */
public class GiftRollEntity {
	private String shop_name;
	/** 礼品名称 */
	private String name;
	/** 使用条件 */
	private String present;
	/** 兑换码 */
	private String exchange_code;
	/** "1": 显示价格 "2": 显示名称 */
	private String type;
	private double price;
	/** 有效期截止时间 */
	private long end_validity;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public void setExchange_code(String exchange_code) {
		this.exchange_code = exchange_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getEnd_validity() {
		return end_validity;
	}

	public void setEnd_validity(long end_validity) {
		this.end_validity = end_validity;
	}
}
