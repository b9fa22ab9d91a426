/*
 * Coupon record with getters only; end_validity is a long timestamp and price a double, while type
 * stays a string code compared as text.
 */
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

	public String getName() {
		return name;
	}

	public String getPresent() {
		return present;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public String getType() {
		return type;
	}

	public double getPrice() {
		return price;
	}

	public long getEnd_validity() {
		return end_validity;
	}
}
