/*
 * Shop record extending BaseEntity: an id, contact details, coordinates, distance, photo URLs, a
 * package count and lists, album entries and meet counts. Name, address, phone and coordinates
 * have setters; the rest are read-only.
 */
package com.torlero.javabeen;

import com.torlero.entity.ShopAlbumUrl;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息。Serializable: a non-null package or album list is written too, so its elements
 * must be serializable as well.
 */
public class ShopInfo extends BaseEntity implements Serializable {
	/**
	 * entity.ShopInfo subclasses this class and declares its own UID.
	 */
	private static final long serialVersionUID = 1L;
	private int shop_id;
	private String shop_name;
	private String shop_address;
	private String shop_phone;
	/**
	 * Coordinates are doubles here, unlike the string coordinates in the zoom and need records.
	 */
	private double shop_longitude;
	private double shop_latitude;
	/** 与当前位置的距离(米) */
	private int distance;
	private String photo_url;
	/** 小图 */
	private String s_photo_url;
	/** 套餐数量 */
	private int package_count;
	/**
	 * This list holds javabeen PackageInfo items, the same type as KtvPackageInfo uses, not
	 * entity.PackageInfo.
	 */
	private List<PackageInfo> package_infos;
	/** 商家相册 */
	private List<ShopAlbumUrl> shopAlbumUrl_infos;
	/** 进行中的约聚数 (KTV 详情) */
	private int activitie_meet_count;
	/** 已结束的约聚数 (KTV 详情) */
	private int finish_meet_count;

	public int getShop_id() {
		return shop_id;
	}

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

	public int getDistance() {
		return distance;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getS_photo_url() {
		return s_photo_url;
	}

	public int getPackage_count() {
		return package_count;
	}

	public List<PackageInfo> getPackage_infos() {
		return package_infos;
	}

	public List<ShopAlbumUrl> getShopAlbumUrl_infos() {
		return shopAlbumUrl_infos;
	}

	public int getActivitie_meet_count() {
		return activitie_meet_count;
	}

	public int getFinish_meet_count() {
		return finish_meet_count;
	}
}
