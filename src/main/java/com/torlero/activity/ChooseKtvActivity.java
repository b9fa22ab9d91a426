/*
 * Shows a pull-to-refresh, load-more list of shops near the account's stored coordinates and
 * returns the one the user picks. requestShops posts the current page index and size from a
 * background thread. The reply reaches the handler, which appends the page to shopInfos and lets
 * onDataLoaded bind or refresh the adapter. onRefresh and onLoadMore move pageIndex before each
 * request, and a failed or empty result steps it back. After each reply, scheduleListStateUpdate
 * turns the pull gestures back on, and MSG_CHOOSE_SHOP finishes with the chosen ShopInfo as the
 * result.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.SortKtvAdapter;
import com.torlero.entity.KtvListInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChooseKtvActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_MODE_KEY = "mode_key";
	public static final int MODE_PLAIN = 0;
	public static final int MODE_SELECT = 1;
	public static final int MODE_RESULT = 2;
	private int mode;
	public static final String EXTRA_CHOOSE_SHOP_RESULT = "choose_shop_result";
	private static final String REFRESH_TIME_KEY = "ktv_info_list_refresh_time";
	private static final String HEADER_BG_COLOR = "#ECECEC";
	private static final String FOOTER_BG_COLOR = "#ECECEC";
	/**
	 * Number of shops asked for per request, sent as page_size next to page_index in requestShops.
	 */
	private static final int PAGE_SIZE = 30;
	private static final int MSG_CHOOSE_SHOP = 800;
	private static final int MSG_SHOW_LIST = 801;
	private static final int MSG_LOAD_ERROR = 802;
	private LinearLayout backLayout;
	private String title;
	XListView listView;
	private SortKtvAdapter adapter;
	Context context;
	private LinearLayout notDataView;
	/**
	 * Accumulates every page loaded since the last refresh; onDataLoaded passes this list to the
	 * adapter, and MSG_CHOOSE_SHOP indexes it by position.
	 */
	List<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
	private LinearLayout loadingDataView;
	/**
	 * 1-based page number; changePageIndex keeps it at 1 or above when stepping back.
	 */
	private int pageIndex = 1;
	/**
	 * True until the first non-empty result has been bound; onRefresh sets it again so the
	 * refresh-time label is reread.
	 */
	private boolean firstLoad = true;
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			ChooseKtvActivity.this.onRefresh();
		}

		@Override
		public void onLoadMore() {
			ChooseKtvActivity.this.onLoadMore();
		}

	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHOOSE_SHOP:
				// msg.obj must be the Integer index of the chosen shop within shopInfos.
				int position = (Integer) msg.obj;
				ShopInfo shopInfo = shopInfos.get(position);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_CHOOSE_SHOP_RESULT, shopInfo);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case MSG_SHOW_LIST:
				@SuppressWarnings("unchecked")
				List<ShopInfo> page = (List<ShopInfo>) msg.obj;
				// A successful reply that yields no KtvListInfo leaves obj null; the list is
				// unchanged, but onDataLoaded still runs so the pull indicators stop.
				if (page != null) {
					shopInfos.addAll(page);
				}
				// The total accumulated count is passed, not the size of this page, so the zero
				// branch in onDataLoaded applies only when nothing has loaded since the last
				// refresh.
				onDataLoaded(shopInfos.size());
				break;
			case MSG_LOAD_ERROR:
				TipsToast.showWithText(context, 0,
						"获取数据异常");
				listView.stopRefresh();
				listView.stopLoadMore();
				// The failed page is given back: if load-more moved pageIndex from 2 to 3 and the
				// request failed, it returns to 2, and the next load-more asks for page 3 again.
				changePageIndex(false);
				scheduleListStateUpdate();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_ktv_activity);
		// Defaults to MODE_SELECT when the caller passes no mode.
		mode = getIntent().getIntExtra(EXTRA_MODE_KEY, MODE_SELECT);
		shopInfos.clear();
		context = this;
		initViews();
		setupListView();
		requestShops();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.listview);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		notDataView = (LinearLayout) findViewById(R.id.not_data_view);
		loadingDataView = (LinearLayout) findViewById(R.id.loading_data_view);
		// The loading view stands in while the list has no items; onDataLoaded later switches the
		// empty view to notDataView.
		listView.setEmptyView(loadingDataView);
		backLayout.setOnClickListener(this);
	}

	private void setupListView() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(listViewListener);
		listView.setRefreshTime("刚刚");
		listView.setHeaderBackgroundColor(Color.parseColor(HEADER_BG_COLOR));
		listView.setFooterBackgroundColor(Color.parseColor(FOOTER_BG_COLOR));
	}
	
	final void onRefresh() {
		Log.e("listRefresh", "enter");
		shopInfos.clear();
		// Load-more stays off until scheduleListStateUpdate runs after this refresh's reply.
		listView.setPullLoadEnable(false);
		firstLoad = true;
		pageIndex = 1;
		// The stored time is read back in onDataLoaded as the pull header's label, so it shows
		// when the last refresh started.
		PreferencesUtils.putString(this, REFRESH_TIME_KEY,
				Tools.nowDateTime());
		listView.requestLayout();
		requestShops();
	}

	final void onLoadMore() {
		Log.e("listLoadMore", "enter");
		listView.requestLayout();
		// pageIndex is advanced before the request so requestShops asks for the next page; the
		// error path steps it back.
		changePageIndex(true);
		listView.setPullRefreshEnable(false);
		requestShops();
	}

	private void changePageIndex(boolean forward) {
		if (forward) {
			pageIndex++;
		} else {
			// Stepping back from page 1 stays on page 1.
			pageIndex--;
			if (pageIndex <= 0) {
				pageIndex = 1;
			}
		}
	}

	private int getPageIndex() {
		return pageIndex;
	}

	private void onDataLoaded(int messageSize) {
		// Nothing loaded since the last refresh: the page index is stepped back and any existing
		// adapter is given the empty list.
		if (messageSize == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			changePageIndex(false);
			if (adapter != null) {
				adapter.setShops(shopInfos);
				adapter.notifyDataSetChanged();
			}
			notDataView.setVisibility(View.GONE);
			listView.setEmptyView(notDataView);
			scheduleListStateUpdate();
		} else {
			// 不是空数据
			if (firstLoad) {
				if (shopInfos != null) {
					if (adapter == null) {
						// The adapter is created on the first non-empty load with the handler
						// attached; later loads reuse it through setShops.
						adapter = new SortKtvAdapter(this, this, shopInfos);
						adapter.setHandler(handler);
						listView.setAdapter(adapter);
					} else {
						adapter.setShops(shopInfos);
						adapter.notifyDataSetChanged();
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(PreferencesUtils
							.getStringOrDefault(this, REFRESH_TIME_KEY,
									Tools.nowDateTime()));
					firstLoad = false;
				}
			} else {
				adapter.setShops(shopInfos);
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			notDataView.setVisibility(View.GONE);
			listView.setEmptyView(notDataView);
			scheduleListStateUpdate();
		}
	}

	private void scheduleListStateUpdate() {
		// Runs 100 ms later, giving the list time to lay out the new rows; load-more is offered
		// only when isLastItemVisible is false, and pull-to-refresh is always switched back on.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLastItemVisible()) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				listView.setPullRefreshEnable(true);
			}
		}, 100);
	}

	final boolean isLastItemVisible() {
		// With no shops the result is true. Otherwise the child at index count is checked, e.g.
		// getChildAt(30) for 30 shops; it counts as visible only if it exists and is VISIBLE, and
		// -10 matches no visibility constant.
		boolean result = true;

		int count = shopInfos.size();
		if (count > 0) {
			View lastVisibleChild = listView.getChildAt(count);
			int vis = -10;
			if (lastVisibleChild != null) {
				vis = lastVisibleChild.getVisibility();
			}
			result = (vis == View.VISIBLE);

		}
		Log.e("isLastItemVisible", "   visible=" + result);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		}
	}

	private void requestShops() {
		// Built on the calling thread and captured as final by the worker below; its shape is a
		// "page" object holding page_size and page_index, plus longitude and latitude.
		final JSONObject body = new JSONObject();
		JSONObject pageInfo = new JSONObject();
		try {
			pageInfo.put("page_size", PAGE_SIZE);
			pageInfo.put("page_index", getPageIndex());
			body.put("page", pageInfo);
			body.put("longitude", UserAccountInfo.getCurrentAccount()
					.getLongitude());
			body.put("latitude", UserAccountInfo.getCurrentAccount()
					.getLatitude());
			Log.e("ktv信息", "本地获取ktv信息解析: " + body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// postJson runs on the new thread; a null reply sends MSG_LOAD_ERROR, which rolls
				// the page index back.
				String data = HttpPostJson.postJson(
						Constants.GET_SHOP_WITH_PACKAGE2_URL, body);
				Log.e("getAllPackagesList", "data" + data);
				if (data != null) {
					Message msg = new Message();
					try {
						JSONObject json = new JSONObject(data.toString());
						JSONObject resultInfo = json
								.getJSONObject("result_info");
						String retCode = resultInfo.getString("ret_code");
						String retMsg = resultInfo.getString("ret_msg");
						// Only ret_code "0" is parsed into KtvListInfo; any other code, or any
						// exception while parsing, sends MSG_LOAD_ERROR.
						if ("0".equals(retCode)) {
							BaseEntity entity = JacksonUtils.parseJson(json.toString(),
									KtvListInfo.class);
							KtvListInfo ktvinfo = null;
							if (entity != null
									&& entity instanceof KtvListInfo) {
								ktvinfo = (KtvListInfo) entity;
							}

							if (ktvinfo != null) {
								List<ShopInfo> shopsInfos = ktvinfo
										.getShop_infos();
								// Each page is appended to the shared list on the UI thread.
								// onRefresh clears it first, so page 1 starts fresh.
								msg.obj = shopsInfos;
							}
							msg.what = MSG_SHOW_LIST;
							handler.sendMessage(msg);
						} else {
							msg.what = MSG_LOAD_ERROR;
							msg.obj = retMsg;
							handler.sendMessage(msg);
							Log.e("getAllPackagesList", "服务器获取的套餐列表的数据异常 : "
									+ data);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getAllPackagesList", "e : " + e);
						msg.what = MSG_LOAD_ERROR;
						handler.sendMessage(msg);
						Log.e("getAllPackagesList", "服务器获取的套餐列表的数据异常: "
								+ e.getMessage());
					}
				} else {
					handler.sendEmptyMessage(MSG_LOAD_ERROR);
				}
			}
		}).start();

	}

}
