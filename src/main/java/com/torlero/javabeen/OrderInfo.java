/*
 * Order response holding an orders_exists int, one OrderInfoDetails record and a ResultInfo.
 */
package com.torlero.javabeen;

/**
 * 下订单
 * */
public class OrderInfo extends BaseEntity {
	/**
	 * A plain int set only by its setter; nothing here ties it to whether orders_info is null.
	 */
	private int orders_exists;
	private  OrderInfoDetails orders_info;
	private ResultInfo result_info;
	public int getOrders_exists() {
		return orders_exists;
	}
	public void setOrders_exists(int orders_exists) {
		this.orders_exists = orders_exists;
	}
	public OrderInfoDetails getOrders_info() {
		return orders_info;
	}
	public void setOrders_info(OrderInfoDetails orders_info) {
		this.orders_info = orders_info;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	

}
