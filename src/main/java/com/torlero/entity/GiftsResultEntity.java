/*
 * Response wrapper around BaseEntity that holds the coupon list as GiftRollEntity items.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;

import java.util.List;

/**
 * 我的优惠券列表的返回结果
 */
public class GiftsResultEntity extends BaseEntity {
	private List<GiftRollEntity> user_coupons_infos;

	public List<GiftRollEntity> getUser_coupons_infos() {
		return user_coupons_infos;
	}
}
