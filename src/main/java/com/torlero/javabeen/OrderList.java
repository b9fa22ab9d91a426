package com.torlero.javabeen;

import java.util.ArrayList;

/**
 * 订单列表
 * */
public class OrderList extends BaseEntity {
	/**
	 * Declared as ArrayList, not List. It is null until set, so check before iterating.
	 */
	private ArrayList<OrderInfoDetails> orders;
	private ResultInfo result_info;
	
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}

	public ArrayList<OrderInfoDetails> getOrders() {
		return orders;
	}
	public void setOrders(ArrayList<OrderInfoDetails> orders) {
		this.orders = orders;
	}
	
	
}
