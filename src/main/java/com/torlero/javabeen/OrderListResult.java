/*
 * Wraps the order list as OrderListDetails items behind a single getter.
 */
package com.torlero.javabeen;

import java.util.List;

/**
 * OrderList.result: 订单列表
 */
public class OrderListResult {
	private List<OrderListDetails> orders_info;

	public List<OrderListDetails> getOrders_info() {
		return orders_info;
	}
}
