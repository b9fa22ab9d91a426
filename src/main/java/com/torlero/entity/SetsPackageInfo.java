/*
 * Pairs a ResultInfo status with a single PackageInfosDetails object rather than a list. Both are
 * stored and returned by reference, and null passes through unchanged.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.javabeen.ResultInfo;

/**
 * 指定商家的指定套餐的内容
 */
public class SetsPackageInfo extends BaseEntity {
	
	private ResultInfo result_info;  //结果集
	private PackageInfosDetails  package_info;//套餐的根信息

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public PackageInfosDetails getPackage_info() {
		return package_info;
	}

	public void setPackage_info(PackageInfosDetails package_info) {
		this.package_info = package_info;
	}
	
}
