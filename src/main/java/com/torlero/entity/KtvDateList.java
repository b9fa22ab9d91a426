/*
 * One bookable date: the date as a long, a description and keyword, and the per-date package
 * flags.
 */
package com.torlero.entity;

/**
 * KTV 可预订日期
 */
public class KtvDateList {
	private long date;
	/** 日期说明 */
	private String desciption;
	private String keyword;
	/** 1:当天有套餐 0:没有 */
	private int pkgday;
	/**
	 * Three further int values sit beside pkgday and are read the same way through getters.
	 */
	private int pkgone;
	private int pkgtwo;
	private int pkgthree;

	public long getDate() {
		return date;
	}

	public String getDesciption() {
		return desciption;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getPkgday() {
		return pkgday;
	}

	public int getPkgone() {
		return pkgone;
	}

	public int getPkgtwo() {
		return pkgtwo;
	}

	public int getPkgthree() {
		return pkgthree;
	}
}
