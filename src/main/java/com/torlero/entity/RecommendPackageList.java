/*
 * Pairs a ResultInfo status with a list of RecommendPackageInfo entries. Unlike the sibling result
 * wrappers, it does not extend BaseEntity, so it carries none of that class's members.
 */
package com.torlero.entity;

import com.torlero.javabeen.ResultInfo;

import java.util.List;

/**
 * 推荐标签的套餐参数
 */
public class RecommendPackageList {
	
	private ResultInfo result_info;  //结果集
	private List<RecommendPackageInfo> shop_infos;     //套餐的根信息
    
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public List<RecommendPackageInfo> getShop_infos() {
		return shop_infos;
	}
	public void setShop_infos(List<RecommendPackageInfo> shop_infos) {
		this.shop_infos = shop_infos;
	}
	
	

}
