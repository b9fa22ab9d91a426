/*
 * KTV list response carrying shop entries and advertisement entries; the advert list keeps the
 * name advert_inofs.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ShopInfo;

import java.util.List;

/**
 * KTV 列表的返回结果 (商家和广告)
 */
public class KtvListInfo extends BaseEntity {
	private List<ShopInfo> shop_infos;
	private List<AdEntity> advert_inofs;

	public List<ShopInfo> getShop_infos() {
		return shop_infos;
	}

	public List<AdEntity> getAdvert_inofs() {
		return advert_inofs;
	}
}
