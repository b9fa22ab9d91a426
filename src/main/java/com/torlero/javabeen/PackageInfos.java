/*
 * Pairs one PackageInfosDetails with a ResultInfo; both are null until set, so callers must check
 * for null before reading through them.
 */
package com.torlero.javabeen;

public class PackageInfos extends BaseEntity{

	private PackageInfosDetails package_info;
	private ResultInfo result_info;
	public PackageInfosDetails getPackage_info() {
		return package_info;
	}
	public void setPackage_info(PackageInfosDetails package_info) {
		this.package_info = package_info;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	
	
}
