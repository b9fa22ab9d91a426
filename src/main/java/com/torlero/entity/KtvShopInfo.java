package com.torlero.entity;

import java.util.List;

/**
 * KTV 详情里的商家信息 (KtvInfoDetails.shop_info). Unlike javabeen.ShopInfo it holds the
 * coordinates as strings and carries the meet counts.
 */
public class KtvShopInfo {
	private String shop_name;
	private String shop_address;
	private String shop_phone;
	private String shop_latitude;
	private String shop_longitude;
	/** 进行中的约聚数 */
	private int activitie_meet_count;
	/** 已结束的约聚数 */
	private int finish_meet_count;
	private List<ShopAlbumUrl> shopAlbumUrl_infos;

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

	public String getShop_latitude() {
		return shop_latitude;
	}

	public void setShop_latitude(String shop_latitude) {
		this.shop_latitude = shop_latitude;
	}

	public String getShop_longitude() {
		return shop_longitude;
	}

	public void setShop_longitude(String shop_longitude) {
		this.shop_longitude = shop_longitude;
	}

	public int getActivitie_meet_count() {
		return activitie_meet_count;
	}

	public void setActivitie_meet_count(int activitie_meet_count) {
		this.activitie_meet_count = activitie_meet_count;
	}

	public int getFinish_meet_count() {
		return finish_meet_count;
	}

	public void setFinish_meet_count(int finish_meet_count) {
		this.finish_meet_count = finish_meet_count;
	}

	public List<ShopAlbumUrl> getShopAlbumUrl_infos() {
		return shopAlbumUrl_infos;
	}

	public void setShopAlbumUrl_infos(List<ShopAlbumUrl> shopAlbumUrl_infos) {
		this.shopAlbumUrl_infos = shopAlbumUrl_infos;
	}
}
