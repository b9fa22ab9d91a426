/*
 * Gives one typed parser per server response type. Each is a single call to JacksonUtils.fromJson
 * with that type's class, so each returns null when the JSON does not parse and never throws a
 * checked exception.
 */
package com.torlero.JsonLbsUtils;

import com.torlero.entity.RecommendPackageList;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.javabeen.ZoneInfo;

/**
 * 按类型解析服务端返回的json，解析见JacksonUtils
 */
public class JsonUtils {

	public static OrderInfoDetails parseOrderInfoDetails(String json) {
		return JacksonUtils.fromJson(json, OrderInfoDetails.class);
	}

	public static PackageInfosDetails parsePackageInfosDetails(String json) {
		return JacksonUtils.fromJson(json, PackageInfosDetails.class);
	}

	public static RecommendPackageList parseRecommendPackageList(String json) {
		return JacksonUtils.fromJson(json, RecommendPackageList.class);
	}

	public static ZoneInfo parseZoneInfo(String json) {
		return JacksonUtils.fromJson(json, ZoneInfo.class);
	}
}
