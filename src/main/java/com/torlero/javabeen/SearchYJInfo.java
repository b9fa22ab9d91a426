/*
 * Meet search response: an int result code and a YjResult payload, both read through getters.
 */
package com.torlero.javabeen;

/**
 * 搜索约聚的返回结果
 */
public class SearchYJInfo {
	/** 10 表示成功 */
	private int resultcode;
	private YjResult result;

	public int getResultcode() {
		return resultcode;
	}

	public YjResult getResult() {
		return result;
	}
}
