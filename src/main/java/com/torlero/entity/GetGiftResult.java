/*
 * Response wrapper around BaseEntity that carries the single claimed coupon.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;

/**
 * 领取优惠券的返回结果
 */
public class GetGiftResult extends BaseEntity {
	private GiftRollEntity user_coupons;

	public GiftRollEntity getUser_coupons() {
		return user_coupons;
	}
}
