package com.torlero.entity;

/**
 * 竞标套餐的商家信息 (MeetPackages.shop_info): the same shop fields as javabeen.ShopInfo, under the
 * name BidManageActivity and MeetPackages use.
 */
public class ShopInfo extends com.torlero.javabeen.ShopInfo {
	private static final long serialVersionUID = 1L;
}
