/*
 * Package list response whose items are the javabeen PackageInfo, not the entity class of the same
 * name.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.PackageInfo;

import java.util.List;

/**
 * KTV 套餐列表的返回结果
 */
public class KtvPackageInfo extends BaseEntity {
	private List<PackageInfo> package_infos;

	public List<PackageInfo> getPackage_infos() {
		return package_infos;
	}
}
