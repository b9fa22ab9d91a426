/*
 * Pairs a ResultInfo status with a list of OrderComment entries. No logic is added, so the order
 * and emptiness of the list are whatever the setter received.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.List;

public class OrderCommentInfo extends BaseEntity {
	
	private ResultInfo result_info;  //结果集
	private List<OrderComment> shopComment_infos;//套餐的评论信息

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public List<OrderComment> getShopComment_infos() {
		return shopComment_infos;
	}

	public void setShopComment_infos(List<OrderComment> shopComment_infos) {
		this.shopComment_infos = shopComment_infos;
	}

}
