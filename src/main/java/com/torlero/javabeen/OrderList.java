/*
 * Order list response holding an ArrayList of OrderInfoDetails and a ResultInfo, plus a resultcode
 * and an OrderListResult.
 */
package com.torlero.javabeen;

import java.util.ArrayList;

/**
 * 订单列表
 * */
public class OrderList extends BaseEntity {
	private ArrayList<OrderInfoDetails> orders;
	private ResultInfo result_info;
	/** Gson 解析的返回结果: resultcode 10 表示成功, result 里是订单列表 */
	private int resultcode;
	private OrderListResult result;
	
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	/**
	 * resultcode and result have getters but no setters, so they read 0 and null unless filled
	 * without a setter.
	 */
	public int getResultcode() {
		return resultcode;
	}
	public OrderListResult getResult() {
		return result;
	}

	public ArrayList<OrderInfoDetails> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<OrderInfoDetails> orders) {
		this.orders = orders;
	}
	
	
}
