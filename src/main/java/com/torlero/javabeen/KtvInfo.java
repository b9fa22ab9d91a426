/*
 * Response wrapper pairing a ResultInfo with the list of KtvDetailsInfo shop entries. Both are
 * plain references that stay null until set.
 */
package com.torlero.javabeen;

import java.util.List;

public class KtvInfo extends BaseEntity {
	private ResultInfo result_info;
	private List<KtvDetailsInfo> shop_infos;
	public ResultInfo getResult_info(){
		return result_info;
	}
	public List<KtvDetailsInfo> getShop_infos(){
		return shop_infos;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setShop_infos(List<KtvDetailsInfo> shop_infos){
		this.shop_infos = shop_infos;
	}
}
