/*
 * Wraps a shop lookup response made of a ShopInfo list, a ResultInfo and a ZoomInfo. Each is
 * exposed by a plain getter and setter.
 */
package com.torlero.javabeen;

import com.torlero.entity.ZoomInfo;

import java.util.List;

/**
 * 获取商家
 * */
public class GetShopInfo extends BaseEntity {
	/**
	 * shop_infos stays null until set. ZoomInfo comes from com.torlero.entity, not this package.
	 */
	private List<ShopInfo> shop_infos;
	/**
	 * result_info and zoom_info are likewise null until their setters run.
	 */
	private ResultInfo result_info;
	private ZoomInfo zoom_info;

	public List<ShopInfo> getShop_infos() {
		return shop_infos;
	}

	public void setShop_infos(List<ShopInfo> shop_infos) {
		this.shop_infos = shop_infos;
	}

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}


	public ZoomInfo getZoom_info() {
		return zoom_info;
	}

	public void setZoom_info(ZoomInfo zoom_info) {
		this.zoom_info = zoom_info;
	}
	
	
}
