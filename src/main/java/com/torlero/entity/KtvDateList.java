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
	private int pkgone;
	private int pkgtwo;
	private int pkgthree;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPkgday() {
		return pkgday;
	}

	public void setPkgday(int pkgday) {
		this.pkgday = pkgday;
	}

	public int getPkgone() {
		return pkgone;
	}

	public void setPkgone(int pkgone) {
		this.pkgone = pkgone;
	}

	public int getPkgtwo() {
		return pkgtwo;
	}

	public void setPkgtwo(int pkgtwo) {
		this.pkgtwo = pkgtwo;
	}

	public int getPkgthree() {
		return pkgthree;
	}

	public void setPkgthree(int pkgthree) {
		this.pkgthree = pkgthree;
	}
}
