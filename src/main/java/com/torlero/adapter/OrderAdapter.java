/*
 * Reuses OrderListAdapter rows. setHandler ignores its argument, and setList just calls setData.
 */
package com.torlero.adapter;

import android.content.Context;
import android.os.Handler;

import com.torlero.javabeen.OrderListDetails;

import java.util.List;

/**
 * 选择已完成订单时的订单列表（MeetSelectOrder），行同 OrderListAdapter
 */
public class OrderAdapter extends OrderListAdapter {
	public OrderAdapter(Context context, List<OrderListDetails> orders) {
		super(context, orders);
	}

	/**
	 * The argument is ignored; this adapter sends no messages.
	 */
	public void setHandler(Handler handler) {
	}

	public void setList(List<OrderListDetails> orders) {
		setData(orders);
	}
}
