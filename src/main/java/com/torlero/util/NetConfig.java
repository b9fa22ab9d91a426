package com.torlero.util;

/**
 * 约局竞标套餐接口的地址，交给 NetGetUtils.postGetMeetPack 使用。
 */
public class NetConfig {

	// 获取约局的竞标套餐（场次抢单的套餐信息）
	public static final String GetBidMeetMessage = Constants.GET_BIDDING_MEET_PACKAGES_URL;
	// 购买约局的竞标套餐
	public static final String buyPackage = Constants.REST_V2_URL + "/kmeet/manage/buyPackage";
}
