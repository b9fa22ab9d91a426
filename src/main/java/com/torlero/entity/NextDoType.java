/*
 * Pairs a song category name with its int type code, both set and read unchanged; NextDoTypeResult
 * holds these in a list.
 */
package com.torlero.entity;

public class NextDoType {
	private String sing_name; // 歌曲分类的名称
	private int sing_type; // 歌曲分类的类型

	public String getSing_name() {
		return sing_name;
	}

	public void setSing_name(String sing_name) {
		this.sing_name = sing_name;
	}

	public int getSing_type() {
		return sing_type;
	}

	public void setSing_type(int sing_type) {
		this.sing_type = sing_type;
	}

}
