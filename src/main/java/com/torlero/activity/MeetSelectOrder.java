/*
 * Lists the current user's orders in a pull-to-refresh, load-more XListView, thirty per page.
 * requestOrderList posts the user id, a fixed status value and pageIndex on a background thread
 * through OrderListTask. The handler appends any returned orders to orderDetailsList and then
 * calls updateOrderView with their count. refreshList clears the list and goes back to page 1,
 * loadMore steps pageIndex forward, and a reply with no orders steps it back again. Each gesture
 * disables the other pull until stopLoadingDelayed re-enables both.
 */
package com.torlero.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.adapter.OrderAdapter;
import com.torlero.javabeen.OrderList;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.DateUtil;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//选择主题

public class MeetSelectOrder extends Activity {
	XListView orderListView;

	List<OrderListDetails> orderDetailsList;
	private OrderAdapter orderAdapter = null;
	// 当前页数
	private int pageIndex = 1;
	List<OrderList> orderList;

	private LinearLayout emptyLayout, refreshLayout, loadingLayout;
	/**
	 * True until a page with orders has been shown, and while true updateOrderView creates the
	 * adapter. It turns false only once the adapter exists, so the load-more branch in
	 * updateOrderView always has an adapter.
	 */
	private boolean firstLoad = true;
	private String userId;

	private void initXList() {
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);

		// 设置监听器
		orderListView.setListListener(listViewListener);

		// 设置更新时间
		orderListView.setRefreshTime("刚刚");
		orderListView.setHeaderBackgroundColor(Color.parseColor("#ECECEC"));
		orderListView.setFooterBackgroundColor(Color.parseColor("#ECECEC"));
	}

	private XListListener listViewListener = new XListListener() {
		@Override
		public void onRefresh() {
			refreshList();
		}

		@Override
		public void onLoadMore() {
			loadMore();
		}
	};

	// 刷新UI
	private void updateOrderView(int tag) {
		// tag is the number of orders just added. A value of 0 covers an empty page, a result code
		// other than 10 and a failed request alike.
		if (tag == 0) {
			// 刷新
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			// Undoes the step loadMore took. For example, if page 2 was requested and came back
			// empty, pageIndex returns to 1, so the next pull asks for page 2 again. On page 1 the
			// clamp keeps it at 1.
			this.updatePageIndex(false);
			if (orderAdapter != null) {
				orderAdapter.setList(orderDetailsList);
				orderAdapter.notifyDataSetChanged();
			}
			emptyLayout.setVisibility(View.GONE);
			// setEmptyView swaps out the loading view. The list then shows emptyLayout itself
			// whenever the adapter is null or has no rows, which overrides the GONE set above.
			orderListView.setEmptyView(emptyLayout);
			// 停止加载动画
			stopLoadingDelayed();
		} else {
			if (firstLoad) {
				if (orderDetailsList != null) {
					if (orderAdapter == null) {
						orderAdapter = new OrderAdapter(MeetSelectOrder.this,
								orderDetailsList);
						orderAdapter.setHandler(handler);
						orderListView.setAdapter(orderAdapter);
					} else {
						orderAdapter.setList(orderDetailsList);
						orderAdapter.notifyDataSetChanged();
					}
					orderListView.stopRefresh();
					orderListView.stopLoadMore();
					// The time shown is the one refreshList stored, or the current time if none
					// has been saved yet.
					orderListView.setRefreshTime(PrefsUtil.getStringWithDefault(MeetSelectOrder.this,"meet_order_list_refresh_time", DateUtil.currentTime()));
					firstLoad = false;
				}
			} else {
				// 加载更多
				orderAdapter.setList(orderDetailsList);
				orderAdapter.notifyDataSetChanged();
				orderListView.stopRefresh();
				orderListView.stopLoadMore();
			}
			emptyLayout.setVisibility(View.GONE);
			orderListView.setEmptyView(emptyLayout);
			// 停止加载动画
			stopLoadingDelayed();
		}
	}

	private void updatePageIndex(boolean add) {
		if (add) {
			this.pageIndex++;
		} else {
			this.pageIndex--;
			if (this.pageIndex <= 0) {
				this.pageIndex = 1;
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	final void refreshList() {
		Log.e("listRefresh", "enter");
		// Clearing before the request means the rows returned for page 1 replace the old list
		// instead of adding to it.
		orderDetailsList.clear();
		orderListView.setPullLoadEnable(false);
		firstLoad = true;
		pageIndex = 1;
		// 更新最后刷新时间
		PrefsUtil.putString(MeetSelectOrder.this,"meet_order_list_refresh_time", DateUtil.currentTime());
		orderListView.requestLayout();
		requestOrderList();
	}

	/**
	 * 加载更多
	 */
	final void loadMore() {
		Log.e("listLoadMore", "enter");
		orderListView.requestLayout();
		updatePageIndex(true);
		// Refresh stays disabled until the reply, so a refresh cannot clear the list while the
		// next page is loading.
		orderListView.setPullRefreshEnable(false);
		requestOrderList();
	}

	private int getPageIndex() {
		return this.pageIndex;
	}

	// Handler机制
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = null;
			switch (msg.what) {
			case AppConstants.REQUEST_SUCCESS_TO_GET_ORDER_LIST:
				b = msg.getData();
				String result = b.getString("result");
				Log.e("获取订单数据", result);
				if (result != null) {
					Gson gson = new Gson();
					OrderList info = gson.fromJson(result, OrderList.class);
					if (info != null) {
						int resultCode = info.getResultcode();
						// Code 10 is success, and 61202 means there are no completed orders. Other
						// codes stop the loading state and undo the page step.
						if (resultCode == 10) {
							List<OrderListDetails> orders = info.getResult().getOrders_info();
							if (orders != null && orders.size() > 0) {
								orderDetailsList.addAll(orders);
								updateOrderView(orders.size());
							} else {
								updateOrderView(0);
							}
						} else {
							updateOrderView(0);
							if(resultCode == 61202){
								ToastUtil.show(MeetSelectOrder.this, R.drawable.notification, "没有符合的已完成订单，快去下单吧");
							}
						}
					} else {
						// 没获取到订单数据
						updateOrderView(0);
						Toast.makeText(MeetSelectOrder.this, "订单数据为null",Toast.LENGTH_SHORT).show();
					}
				} else {
					// 获取订单数据失败
					updateOrderView(0);
					Toast.makeText(MeetSelectOrder.this, "订单数据请求失败",Toast.LENGTH_SHORT).show();
				}
				break;
			case AppConstants.REQUEST_FAIL_TO_GET_ORDER_LIST:
				Log.e("aaaaaaaa", "订单数据请求失败");
				updateOrderView(0);
				break;

			default:
				break;
			}

		}
	};

	// 延迟停止刷新和加载
	private void stopLoadingDelayed() {
		// Stops both animations again 100 ms later on the same handler, and re-enables both pulls
		// that refreshList and loadMore switched off.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 停止加载
				orderListView.stopRefresh();
				orderListView.stopLoadMore();
			}
		}, 100L);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);

	}

	/**
	 * An empty list counts as visible. Otherwise the method checks the child view at the index
	 * equal to the order count. A missing child maps to -10, which never equals View.VISIBLE, so
	 * it reports false.
	 */
	final boolean isLastItemVisible() {
		int size = orderDetailsList.size();
		boolean isVisible = true;
		if (size > 0) {
			View lastVisibleChild = orderListView.getChildAt(size);
			int lastVisibleItemVisible = lastVisibleChild != null ? lastVisibleChild.getVisibility() : -10;
			isVisible = lastVisibleItemVisible == View.VISIBLE;
		}
		Log.e("isLastItemVisible", "   visible=" + isVisible);
		return isVisible;
	}

	private void requestOrderList() {
		JSONObject obj = new JSONObject();
		try {
			JSONObject ordersObj = new JSONObject();
			// The status value 11 is sent as is. The page index is whatever refreshList or
			// loadMore last set.
			ordersObj.put("orders_status", 11);
			ordersObj.put("user_id", userId);
			JSONObject pageObj = new JSONObject();
			pageObj.put("page_index", getPageIndex()); // 第几页
			pageObj.put("page_size", 30); // 每页数量
			obj.put("orders_info", ordersObj);
			obj.put("page", pageObj);
			Log.e("getOrderList", obj + "");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		new Thread(new OrderListTask(this, obj)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orders_list);
		userId = PrefsUtil.getString(MeetSelectOrder.this, "userId");
		orderListView = (XListView) this.findViewById(R.id.orderListView);
		refreshLayout = (LinearLayout) findViewById(R.id.reloadEmptyViewLayout);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyViewLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		// The loading layout stands in as the empty view until the first reply arrives.
		orderListView.setEmptyView(loadingLayout);
		// 初始化XList
		initXList();
		// The list must exist before requestOrderList runs because the handler appends to it.
		orderDetailsList = new ArrayList<OrderListDetails>();
		orderDetailsList.clear();

		requestOrderList();

		// 刷新按钮监听
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the empty view to null and then to loadingLayout shows the loading
				// view again. The retry re-requests the current pageIndex without clearing the
				// list.
				orderListView.setEmptyView(null);
				orderListView.setEmptyView(loadingLayout);
				loadingLayout.setVisibility(View.VISIBLE);
				orderListView.requestLayout();
				requestOrderList();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * 请求已完成的订单，应答交给 handler（请求失败时发 REQUEST_FAIL_TO_GET_ORDER_LIST）
	 */
	static class OrderListTask extends MeetSearchActivity.SearchUsersTask {
		/**
		 * Reuses SearchUsersTask.run, so a null reply is sent as REQUEST_FAIL_TO_GET_ORDER_LIST.
		 * This screen's handler does not read msg.obj, so no stale-reply check applies here.
		 */
		OrderListTask(MeetSelectOrder activity, JSONObject request) {
			super(activity.handler, Constants.GET_OWN_SPACE_ORDERS_URL, request, AppConstants.REQUEST_FAIL_TO_GET_ORDER_LIST,
					AppConstants.REQUEST_SUCCESS_TO_GET_ORDER_LIST);
		}
	}
}
