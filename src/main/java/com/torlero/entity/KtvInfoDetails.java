/*
 * KTV detail response: the BaseEntity fields plus shop data, the bookable dates as KtvDateList
 * items, and currentBanPackageTime.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ShopInfo;

import java.util.List;

/**
 * KTV 详情的返回结果
 */
public class KtvInfoDetails extends BaseEntity {
	private int currentBanPackageTime;
	private List<KtvDateList> dateList;
	private ShopInfo shop_info;

	public int getCurrentBanPackageTime() {
		return currentBanPackageTime;
	}

	public List<KtvDateList> getDateList() {
		return dateList;
	}

	public ShopInfo getShop_info() {
		return shop_info;
	}
}
