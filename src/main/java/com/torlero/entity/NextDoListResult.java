/*
 * Wraps a ResultInfo status, an ArrayList of NextDoEntity records and the isflash int. The
 * accessors pass references and values through unchanged.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.ArrayList;

public class NextDoListResult extends BaseEntity {
	private ResultInfo result_info; // 结果集
	private ArrayList<NextDoEntity> sing_infos; // 结果数据集
	/**
	 * Kept as an int rather than a boolean. The class gives no meaning to its values, and it reads
	 * 0 until set.
	 */
	private int isflash; // 是否到底部了

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public ArrayList<NextDoEntity> getSing_infos() {
		return sing_infos;
	}

	public void setSing_infos(ArrayList<NextDoEntity> sing_infos) {
		this.sing_infos = sing_infos;
	}

	public int getIsflash() {
		return isflash;
	}

	public void setIsflash(int isflash) {
		this.isflash = isflash;
	}

}
