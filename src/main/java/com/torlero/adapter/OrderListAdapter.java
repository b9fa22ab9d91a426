/*
 * Lists orders as platform two-line rows, package name above and shop, price and order code below.
 * setData swaps the list without refreshing.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.javabeen.OrderListDetails;

import java.util.List;

/**
 * 我的订单列表 (MyOrderActivity)：每行是套餐名，下面是店名、价格和订单号。
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderListDetails> orders;

	public OrderListAdapter(Context context, List<OrderListDetails> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * Only replaces the list; the caller must notify the adapter.
	 */
	public void setData(List<OrderListDetails> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is used; a reused row is rewritten in full.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		OrderListDetails order = orders.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(order.getPackage_name());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(order.getShop_name() + "  ￥"
				+ order.getPackage_price() + "  " + order.getOrders_code());
		return convertView;
	}
}
