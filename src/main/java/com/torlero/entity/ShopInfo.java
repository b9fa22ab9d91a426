/*
 * Adds nothing but its own serialVersionUID to the javabeen ShopInfo.
 */
package com.torlero.entity;

/**
 * 竞标套餐的商家信息 (MeetPackages.shop_info)，字段同 javabeen.ShopInfo
 */
public class ShopInfo extends com.torlero.javabeen.ShopInfo {
	private static final long serialVersionUID = 1L;
}
