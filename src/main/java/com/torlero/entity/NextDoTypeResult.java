/*
 * Pairs a ResultInfo status with an ArrayList of NextDoType categories. The list is stored and
 * returned by reference, so a null or empty list passes through as given.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.util.ArrayList;

/**
 * 返回的歌曲分类信息数据集
 */
public class NextDoTypeResult extends BaseEntity {
	private ResultInfo result_info; // 结果集
	private ArrayList<NextDoType> sing_infos; // 歌曲分类的集合

	public ResultInfo getResult_info() {
		return result_info;
	}

	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public ArrayList<NextDoType> getSing_infos() {
		return sing_infos;
	}

	public void setSing_infos(ArrayList<NextDoType> sing_infos) {
		this.sing_infos = sing_infos;
	}

}
