/*
 * Shows the signed-in user's orders under four tabs, each mapped to a server status code (1, 2, 7
 * or 10), with pull-to-refresh and load-more paging of 30 orders per request. Every request goes
 * through requestOrderList, which stamps it with a new requestSerial and runs OrderListRequestTask
 * on a worker thread. The task sends the parsed page to handler, which drops replies from
 * superseded requests, appends the rest to orderDetailList and calls onDataLoaded to update the
 * adapter, empty view and paging. Tab clicks, refresh and the orderTag check in onResume clear or
 * reset state before requesting, and each tab keeps its own page counter, copied into pageIndex
 * before a request is built.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.adapter.OrderListAdapter;
import com.torlero.javabeen.OrderList;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.util.Constants;
import com.torlero.util.DateUtil;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {
	XListView listView;// 订单列表
	Context context;
	private LinearLayout backButton;// 返回键
	/**
	 * Set by selectTab to 1-4 in tab order; the request itself is chosen by status, not by this
	 * value.
	 */
	int currentTab = 1;// 当前切换栏序号(1-4)
	private TextView tabAll;//全部提示栏
	private TextView tabPending;//待发货提示栏
	private TextView tabShipping;//待收货提示栏
	private TextView tabCompleted;//待评价提示栏
	private LinearLayout emptyView;//空view提示
	private OrderListAdapter adapter;// 订单列表数据方配置器
	/**
	 * Set by selectTab to whether the chosen tab's status differs from the status in effect before
	 * the switch.
	 */
	private boolean statusChanged = false;
	/**
	 * Page number put into the next request: copied from the active tab's counter by
	 * adjustPageIndex, or reset to 1 by selectTab and onRefresh, so it must be set before
	 * requestOrderList runs.
	 */
	private int pageIndex = 1;// 分页单位
	/**
	 * Separate counters let each status page on its own; adjustPageIndex only touches the counter
	 * that matches status.
	 */
	private int pageIndexAll = 1;// 全部订单
	private int pageIndexPending = 1;// 待发货
	private int pageIndexShipping = 1;// 待收货
	private int pageIndexCompleted = 1;// 待评论
	/**
	 * Server order status of the active tab, one of 1, 2, 7 or 10, for the four tabs in order.
	 */
	private int status;
	/**
	 * True after a tab switch, refresh or orderTag reset until a non-empty reply is shown; while
	 * true, onDataLoaded creates the adapter if needed and updates the header's last-refresh time.
	 */
	private boolean needReload = true;
	/**
	 * Incremented on the UI thread for each request; handler ignores any message whose arg1
	 * differs, so only the newest request's reply reaches the list.
	 */
	private int requestSerial;// 最新请求序号

	List<OrderList> orderList;
	/**
	 * Accumulates every loaded page for the current tab; the adapter receives it through setData
	 * and the item click listener indexes it directly.
	 */
	List<OrderListDetails> orderDetailList; // 显示的订单数据
	private String userId;


	/**
	 * 加载数据
	 */
	final void onDataLoaded(int msgCode) {
		// msgCode is the order count of the reply, 0 for an empty page or a failed request;
		// pull-to-refresh is turned back on here because onLoadMore switches it off while a page
		// loads.
		listView.setPullRefreshEnable(true);
		if (msgCode == 0) {
			postStopLoading();
			listView.stopRefresh();
			// An empty reply undoes the advance made by onLoadMore: loading more from page 2 of
			// the all tab raises pageIndexAll to 3, and an empty page 3 sets it back to 2 with
			// pageIndex 2, so the next load-more asks for page 3 again. After a refresh the
			// counter is 1, drops to 0, and pageIndex stays 1.
			adjustPageIndex(false);
			// The adapter is only created on the non-empty path below, so it can still be null
			// when the first reply for the screen is empty.
			if (adapter != null) {
				adapter.setData(orderDetailList);
				adapter.notifyDataSetChanged();
			}
			updateEmptyView(orderDetailList.size());
			listView.stopLoadMore();
		} else {
			// needReload is only cleared once the adapter exists, which is what lets the else
			// branch use adapter without a null check.
			if (needReload) {
				if (orderDetailList != null) {
					if (adapter == null) {
						adapter = new OrderListAdapter(this, orderDetailList);
						listView.setAdapter(adapter);
					} else {
						adapter.setData(orderDetailList);
						adapter.notifyDataSetChanged();
					}
					listView.stopLoadMore();
					listView.stopRefresh();
					// Shows the time onRefresh saved, falling back to the current time when no
					// refresh has been saved yet.
					listView.setRefreshTime(PrefsUtil.getStringWithDefault(this,
							"my_order_list_refresh_time",
							DateUtil.getCurrentTime()));
					needReload = false;
				}
			} else {
				adapter.setData(orderDetailList);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
			}
			updateEmptyView(orderDetailList.size());
			postStopLoading();
		}
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.order_listView);
		//四个切换栏
		tabAll = (TextView) findViewById(R.id.tv_tab_all_order);
		tabPending = (TextView) findViewById(R.id.tv_tab_to_ship);
		tabShipping = (TextView) findViewById(R.id.tv_tab_to_receive_goods);
		tabCompleted = (TextView) findViewById(R.id.tv_tab_completed);
		backButton = (LinearLayout) findViewById(R.id.order_btnback);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		setTabFocusable(true, false, false, false);
		setTabSelected(true, false, false, false);//设置第一个是选中状态
		setStatus(1);//得到全部订单
		requestOrderList(1);//请求数据
		setClickListeners();//点击事件
		initXListView();//初始化下拉刷新上拉加载
	}

	/**
	 * 调整分页
	 */
	private void adjustPageIndex(boolean isLoadMore) {
		// Cases are status codes, not tab indexes; a status outside 1, 2, 7 and 10 leaves every
		// counter and pageIndex unchanged. isLoadMore true advances the active counter, false
		// steps it back with pageIndex kept at 1 or more.
		switch (getStatus()) {
		case 1:					//加载全部信息
			if (isLoadMore) {
				pageIndexAll++;
				pageIndex = pageIndexAll;
			} else {
				pageIndexAll--;
				pageIndex = pageIndexAll > 0 ? pageIndexAll : 1;
			}
			break;
		case 2:
			if (isLoadMore) {
				pageIndexPending++;
				pageIndex = pageIndexPending;
			} else {
				pageIndexPending--;
				pageIndex = pageIndexPending > 0 ? pageIndexPending : 1;
			}
			break;
		case 7:
			if (isLoadMore) {
				pageIndexShipping++;
				pageIndex = pageIndexShipping;
			} else {
				pageIndexShipping--;
				pageIndex = pageIndexShipping > 0 ? pageIndexShipping : 1;
			}
			break;
		case 10:
			if (isLoadMore) {
				pageIndexCompleted++;
				pageIndex = pageIndexCompleted;
			} else {
				pageIndexCompleted--;
				pageIndex = pageIndexCompleted > 0 ? pageIndexCompleted : 1;
			}
			break;
		}
	}

	/**
	 * 设置只有当前tab可占用焦点
	 */
	private void setTabFocusable(boolean tabAllEnable,
			boolean tabPendingEnable, boolean tabShippingEnable,
			boolean tabCompletedEnable) {
		tabAll.setFocusable(tabAllEnable);
		tabPending.setFocusable(tabPendingEnable);
		tabShipping.setFocusable(tabShippingEnable);
		tabCompleted.setFocusable(tabCompletedEnable);
	}

	/**
	 * 设置当前Tab
	 */
	private void setTabSelected(boolean tabAllSelect, boolean tabPendingSelect,
			boolean tabShippingSelect, boolean tabCompletedSelect) {
		tabAll.setSelected(tabAllSelect);
		tabPending.setSelected(tabPendingSelect);
		tabShipping.setSelected(tabShippingSelect);
		tabCompleted.setSelected(tabCompletedSelect);
	}

	/**
	 * 初始化XListView
	 */
	private void initXListView() {
		listView.setPullRefreshEnable(true);
		// refreshListener forwards pull-down to onRefresh and pull-up to onLoadMore.
		listView.setXListViewListener(refreshListener);
		listView. setRefreshTime("刚刚");
		listView.setHeaderBackgroundColor(Color.parseColor("#ECECEC"));
		listView.setFooterBackgroundColor(Color.parseColor("#ECECEC"));
		
	}

	/**
	 * 根据列表个数更新emptyView
	 */
	private void updateEmptyView(int size) {
		if (emptyView != null) {
			if (size > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * 刷新列表
	 */
	final void onRefresh() {	
		Log.e("listRefresh","enter");
			// Clears the shown orders at once and resets every tab's counter, not only the active
			// one, so each tab restarts from page 1 the next time it is paged.
			orderDetailList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			listView.setPullLoadEnable(false);
			needReload = true;
			pageIndex = 1;
			pageIndexAll = 1;
			pageIndexPending = 1;
			pageIndexShipping = 1;
			pageIndexCompleted = 1;
			// onDataLoaded later reads this saved time for the list header.
			PrefsUtil.putString(this, "my_order_list_refresh_time",
					DateUtil.getCurrentTime());
			listView.requestLayout();
			requestOrderList(getStatus());
	}

	/**
	 * 加载更多
	 */
	final void onLoadMore() {
		Log.e("listLoadMore","enter");
		// The counter must advance before the request because requestOrderList reads pageIndex;
		// pull-to-refresh stays off until onDataLoaded turns it back on, so a refresh cannot start
		// while a page loads.
		adjustPageIndex(true);
		listView.setPullRefreshEnable(false);
		requestOrderList(getStatus());
	}

	/**
	 * 设置点击监听
	 */
	private void setClickListeners() {
		tabAll.setOnClickListener(this);
		tabPending.setOnClickListener(this);
		tabShipping.setOnClickListener(this);
		tabCompleted.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new OrderItemClickListener(this));
	}

	/**
	 * 页面跳转后回到订单界面监听状态变化
	 */
	private void checkOrderTag() {
		// Called from onResume so another screen can ask for a reload by storing orderTag: 1
		// reloads the all tab, 3 reloads tab index 2, any other value does nothing. Writing 0 back
		// makes each stored tag act only once.
		String orderTag = PrefsUtil.getString(context, "orderTag");
		Log.e("MyOrderActivity", "updataListView() enter orderTag=" + orderTag);
		if (null != orderTag && orderTag.equals("1")) {// 全部
			orderDetailList.clear();
			needReload = true;
			selectTab(0);
			PrefsUtil.putString(context, "orderTag", "0");
		}
		else if (null != orderTag && orderTag.equals("3")) {// 待收货
			orderDetailList.clear();// 清空list
			needReload = true;
			selectTab(2);
			PrefsUtil.putString(context, "orderTag", "0");
		} 
	}

	/**
	 * 请求订单列表
	 * 
	 * @param status
	 *            订单状态
	 */
	private void requestOrderList(int status) {
		// Builds {orders_info: {orders_status, user_id}, page: {page_index, page_size: 30}}; a
		// failed put is only logged and whatever was built is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject orderInfo = new JSONObject();
			orderInfo.put("orders_status", status);
			orderInfo.put("user_id", userId);
			JSONObject pageValues = new JSONObject();
			pageValues.put("page_index", getPageIndex());
			pageValues.put("page_size", 30);
			jsonObject.put("orders_info", orderInfo);
			jsonObject.put("page", pageValues);
			Log.e("getOrderList", "" + jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 在子线程中发送请求
		requestSerial++;
		new Thread(new OrderListRequestTask(this, jsonObject)).start();
	}

	/**
	 * @return 获取分页页数
	 */
	private int getPageIndex() {
		return pageIndex;
	}

	private void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 延时停止刷新和加载
	 */
	private void postStopLoading() {
		// Stops the header and footer animations again 100 ms later, after the immediate stop
		// calls in onDataLoaded.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		}, 100L);
	}

	/**
	 * An empty list counts as visible. Otherwise it looks at the child view at index count among
	 * those currently laid out; a missing child maps to -10, which never equals View.VISIBLE, so
	 * the result is false.
	 */
	final boolean isLastItemVisible() {
		boolean visible = true;
		final int count = orderDetailList.size();
		if (count > 0) {
			View childView = listView.getChildAt(count);
			int visibility = (childView != null) ? childView.getVisibility()
					: -10;
			if (visibility != View.VISIBLE)
				visible = false;
		}
		Log.e("isLastItemVisible", "   visible=" + visible);
		return visible;
	}

	private int getStatus() {
		return status;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// Every tab click clears the accumulated orders and sets needReload before selectTab
		// requests page 1, so a new tab never shows rows from the previous one; clicking the tab
		// already shown reloads it the same way.
		switch (view.getId()) {
		//返回键
		case R.id.order_btnback:
			finish();
			break;
		//全部提示栏
		case R.id.tv_tab_all_order:	
			orderDetailList.clear();
			needReload = true;
			selectTab(0);
			break;
		case R.id.tv_tab_to_ship:
			orderDetailList.clear();
			needReload = true;
			selectTab(1);
			break;
		case R.id.tv_tab_to_receive_goods:
			orderDetailList.clear();
			needReload = true;
			selectTab(2);
			break;
		case R.id.tv_tab_completed:
			orderDetailList.clear();
			needReload = true;
			selectTab(3);
			break;
		}

	}
	/**
	 * 选择切换栏
	 * @param position 切换栏序号
	 */
	public void selectTab(int position){
		tabAll.setTextColor(getResources().getColor(
				R.color.left_menu_txt));
		tabPending.setTextColor(getResources().getColor(
				R.color.left_menu_txt));
		tabShipping.setTextColor(getResources().getColor(
				R.color.left_menu_txt));
		tabCompleted.setTextColor(getResources().getColor(
				R.color.left_menu_txt));
		Log.e("onPageSelected()",
				"22 position=" + position);
		
		 // Position 0-3 maps to currentTab 1-4 and status 1, 2, 7, 10; statusChanged is computed
		 // before setStatus overwrites the old status, so that order matters. Any other position
		 // only resets the tab colors and sends nothing.
		 switch (position) {
		case 0:
			tabAll.setTextColor(getResources().getColor(
					R.color.tab_select_txt));
			setTabFocusable(true, false, false, false);
			setTabSelected(true, false, false, false);
			currentTab = 1;
			statusChanged = (1 != getStatus());
			pageIndexAll = 1;
			pageIndex = 1;
			setStatus(1);
			requestOrderList(1);
			break;

		case 1:
			tabPending.setTextColor(getResources().getColor(
					R.color.tab_select_txt));
			setTabFocusable(false, true, false, false);
			setTabSelected(false, true, false, false);
			currentTab = 2;
			statusChanged = (2 != getStatus());
			 
			pageIndexPending = 1;
			pageIndex = 1;
			setStatus(2);
			requestOrderList(2);
			break;

		case 2:
			tabShipping.setTextColor(getResources().getColor(
					R.color.tab_select_txt));
			setTabFocusable(false, false, true, false);
			setTabSelected(false, false, true, false);
			currentTab = 3;
			statusChanged = (7 != getStatus());
			pageIndexShipping = 1;
			pageIndex = 1;
			setStatus(7);
			requestOrderList(7);
			break;

		case 3:
			tabCompleted.setTextColor(getResources().getColor(
					R.color.tab_select_txt));
			setTabFocusable(false, false, false, true);
			setTabSelected(false, false, false, true);
			currentTab = 4;
			statusChanged = (10 != getStatus());
			pageIndexCompleted = 1;
			pageIndex = 1;
			setStatus(10);
			requestOrderList(10);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order);
		context = MyOrderActivity.this;
		userId = PrefsUtil.getString(context, "userId");
		// The list must exist before initViews, whose first request's reply is appended to it.
		orderDetailList = new ArrayList<OrderListDetails>();
		orderDetailList.clear();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so an orderTag of 1 present at start sends a second
		// request for the all tab; the serial check keeps only the later reply.
		checkOrderTag();//监听
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread; a
	 * message carries the order count in what, the request serial in arg1 and the orders, or null,
	 * in obj.
	 */
	Handler handler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.arg1 != requestSerial) {
				return;
			}
			if (msg.obj != null) {
				// The cast matches the list OrderListRequestTask puts in obj; pages are appended,
				// so a reload relies on callers clearing the list first.
				orderDetailList.addAll((List<OrderListDetails>) msg.obj);
			}
			int msgCode = msg.what;
			onDataLoaded(msgCode);
		}

	};
/**
 * 刷新与加载更多监听
 */
	private XListListener refreshListener = new OrderListRefreshListener(this);

	


	/**
	 * 请求一页订单：resultcode 10 时把 result.orders_info 加进 orderDetailList，
	 * 以本页的条数(没有时为0)通知 handler
	 */
	static class OrderListRequestTask implements Runnable {
		private final MyOrderActivity activity;
		private final JSONObject json;
		private final int serial;

		OrderListRequestTask(MyOrderActivity activity, JSONObject json) {
			this.activity = activity;
			this.json = json;
			// Captured here, on the UI thread right after the increment, so the value belongs to
			// the request that created this task even if later requests follow.
			this.serial = activity.requestSerial;
		}

		@Override
		public void run() {
			String data = HttpPostJson.postJson(Constants.GET_OWN_SPACE_ORDERS_URL, json);
			Log.e("getOrderList", "data" + data);
			OrderList result = JacksonUtils.fromJson(data, OrderList.class);
			int count = 0;
			Object orders = null;
			// Only resultcode 10 with a non-null orders list counts as a page; any other reply,
			// including one that does not parse, is reported as count 0 with null orders.
			if (result != null && result.getResultcode() == 10 && result.getResult() != null
					&& result.getResult().getOrders_info() != null) {
				count = result.getResult().getOrders_info().size();
				orders = result.getResult().getOrders_info();
			}
			// what is the count, arg1 the serial, arg2 is 0.
			activity.handler.obtainMessage(count, serial, 0, orders).sendToTarget();
		}
	}

	/**
	 * 点击订单查看详情(列表头占第0项)
	 */
	static class OrderItemClickListener implements AdapterView.OnItemClickListener {
		private final MyOrderActivity activity;

		OrderItemClickListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, OrderDetailsActivity.class);
			// Tapping the first order arrives as position 1 and reads index 0.
			intent.putExtra(OrderDetailsActivity.KEY_ORDER_ID, activity.orderDetailList.get(position - 1).getOrders_id());
			intent.putExtra(OrderDetailsActivity.KEY_ACTION_MODE, OrderDetailsActivity.MODE_MY_INFO);
			activity.startActivity(intent);
		}
	}

	static class OrderListRefreshListener implements XListListener {
		private final MyOrderActivity activity;

		OrderListRefreshListener(MyOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.onRefresh();
		}

		@Override
		public void onLoadMore() {
			activity.onLoadMore();
		}
	}
}
