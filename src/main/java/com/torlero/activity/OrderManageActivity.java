/*
 * Shows the signed-in user's orders and saved packages in a tabbed, pull-to-refresh list. The user
 * can open, pick or batch-delete entries, and in select mode a picked entry goes back to the
 * caller. Two codes travel together: orderStatus is the local tab code (1 to 5) that drives item
 * clicks, edit and delete, while currentTab is the status sent to the server and picks which page
 * counter advancePage moves. Every network call runs on a new thread and posts its outcome to the
 * handler by message code; the handler continues on the main thread through onOrdersLoaded,
 * openConfirmPayment or a reload after deletion. needsRebuild decides whether onOrdersLoaded
 * builds a new adapter or updates the current one.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.OrdersListAdapter;
import com.torlero.entity.OrderViewInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.OrderInfo;
import com.torlero.javabeen.OrderInfoDetails;
import com.torlero.javabeen.OrderList;
import com.torlero.javabeen.OrderListDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.util.xlist.XListView;
import com.torlero.view.CustomAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the three tab labels, the back area and the edit and
 * delete buttons.
 */
public class OrderManageActivity extends Activity implements View.OnClickListener{
	/**
	 * These hold color resource ids, not ARGB values; to get a color they must go through
	 * getResources().getColor, as the tab code does.
	 */
	private static final int APP_MENU_COLOR;
	private static final int FONT_BLACK_COLOR;
	private static final String REFRESH_TIME_KEY = "my_order_list_refresh_time";
	private static final String LIST_BG_COLOR_HEX = "#ECECEC";
	private static final String LIST_DIVIDER_COLOR_HEX = "#ECECEC";
	/**
	 * Rows requested per page; sent as page_size on every list request.
	 */
	private static final int PAGE_SIZE = 30;
	/**
	 * Message codes 101 to 103 sit apart from 100 to 600, which the handler reads as list results
	 * whose obj is the row count.
	 */
	private static final int MSG_ERROR = 101;
	private static final int MSG_ORDER_DETAILS = 102;
	private static final int MSG_DELETE_SUCCESS = 103;

	public static final String EXTRA_SELECT_PAGE = "select_page_key";
	public static final String EXTRA_SELECT_ITEM_RESULT = "select_item_result";
	/**
	 * Values for select_page_key; initTabs acts on 1, 2, 3 and PAGE_TAB_5 and loads nothing for
	 * any other value.
	 */
	public static final int PAGE_NOT_PAY = 0;
	public static final int PAGE_NOT_PRAISE = 1;
	public static final int PAGE_TO_CANCEL = 2;
	public static final int PAGE_TAB_3 = 3;
	public static final int PAGE_TAB_4 = 4;
	public static final int PAGE_TAB_5 = 5;
	public static final String EXTRA_MODE = "mode_key";
	public static final String EXTRA_ORDER_DETAILS = "ORDER_DETAILS_KEY";
	/**
	 * Values for mode_key; onCreate defaults to MODE_LIST, and only MODE_SELECT changes behaviour
	 * in this class.
	 */
	public static final int MODE_VIEW = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_ORDER = 2;
	public static final int MODE_SELECT = 3;
    /**
     * editMode and notEditing are kept opposite by every method that sets them; editMode goes to
     * the adapter and decides whether a row tap toggles a selection.
     */
    boolean editMode = false;
    private boolean notEditing = true;
	private LinearLayout emptyDataView;
	/**
	 * Status code sent to the server and key for advancePage; it is one above orderStatus for
	 * orderStatus 1 to 4, and 1 for the favourites (orderStatus 5).
	 */
	private int currentTab;
	private boolean needsReload = false;
	/**
	 * Page number sent with the next list request; the five counters below hold the last page per
	 * currentTab value and feed it here through advancePage.
	 */
	private int pageIndex = 1;
	private int notPraisePage = 1;
	private int toCancelPage  = 1;
	private int page4 = 1;
	private int page5 = 1;
    private int notPayPage = 1;
	/**
	 * When true, the next non-empty result builds a fresh adapter with the current orderStatus and
	 * editMode instead of updating the existing one; it is cleared only after such a rebuild.
	 */
	private boolean needsRebuild = true;
	private String userId ;
	/**
	 * Local tab code: 1 to 3 for the three labelled tabs, 4 for a further status tab and 5 for the
	 * favourites; it picks the item-click target, the delete endpoint and the handler code.
	 */
	int orderStatus = 1;
	private int initialPage = 1;
	int mode ;
	/**
	 * Written on the detail worker thread before MSG_ORDER_DETAILS is sent, then read by the
	 * handler to open the payment screen.
	 */
	OrderInfoDetails orderDetails;

	private LinearLayout backLayout;
	private TextView notPayText;
	private TextView notPraiseText;
	private TextView toCancelText;
	
	Context context;
	XListView listView;
	private OrdersListAdapter adapter;
	ArrayList<OrderInfoDetails> orders;
	
	//自定义进度条
	CustomProgressDialog progressDialog;
	private TextView collectEdit;
	private FrameLayout deleteCollect;
	private TextView orderTitle;
	private LinearLayout titleBar;
	/**
	 * Ids picked in edit mode. The package id and date lists are parallel: index i of both names
	 * one favourite, and the delete request pairs them by index.
	 */
	ArrayList<String>selectedOrderIds = new ArrayList<String>();
	ArrayList<String>selectedPackageIds = new ArrayList<String>();
	ArrayList<String>selectedPackageDates = new ArrayList<String>();
	/**
	 * Pull-down restarts from page 1; pull-up fetches the next page of the current tab.
	 */
	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			refreshList();
		}

		@Override
		public void onLoadMore() {
			loadMore();
		}
		
	};
	
	/**
	 * Created on the main thread, so every result posted from worker threads is handled there.
	 * Codes 100 to 600 carry the loaded row count for whichever tab asked.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case 100:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case 200:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case 300:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case 400:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case 500:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case 600:
				onOrdersLoaded((Integer) msg.obj);
				break;
			case MSG_ERROR:
				TipsToast.showWithText(context, Toast.LENGTH_SHORT, msg.obj.toString());
				break;
			case MSG_ORDER_DETAILS:
				openConfirmPayment(orderDetails);
				break;	
			// After a delete, the selections are emptied and the same tab is reloaded with its
			// server status: local 1 maps to 2, 3 to 4 and 5 to 1. Pressing the edit button set
			// needsRebuild, so the reload builds a new adapter that is still in edit mode.
			case MSG_DELETE_SUCCESS:
				orders.clear();
				selectedPackageIds.clear();
				selectedPackageDates.clear();
				selectedOrderIds.clear();
				if (orderStatus==1) {
					loadOrders(2);
				}else if (orderStatus==3) {
					loadOrders(4);
				}else if (orderStatus==5) {
					loadOrders(1);
				}
				break;
			default:
				break;
			}
		
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_manage);
		context = this;
		// The user id is kept as text because the request bodies send it as a string.
		userId = new StringBuilder(String.valueOf(UserAccountInfo.getInstance().getUserId())).toString();		
		orders = new ArrayList<OrderInfoDetails>();
		orders.clear();
		// findViews runs first because everything after it reads its views; it also shows the
		// progress dialog that the first load result dismisses.
		findViews();
		Intent intent = getIntent();
		// Callers store the page under select_page_key in the preferences; without it (and without
		// extras) the first tab and MODE_LIST are used.
		initialPage = intent.getIntExtra(EXTRA_SELECT_PAGE, PreferencesUtils.getIntOrDefault(this, EXTRA_SELECT_PAGE, 1));
		mode = intent.getIntExtra(EXTRA_MODE, 1);
		applyModeUi();
		setClickListeners();
		setItemClickListener();
		setupListView();
		
		// initTabs comes last because it starts the first request, which needs the list, the
		// listeners and the mode in place.
		initTabs();
	}

	/**
	 * Select mode hides the title bar and the edit button; PAGE_TO_CANCEL (2) names the tab that
	 * initTabs loads with server status 3.
	 */
	private void applyModeUi() {
		if (mode == MODE_SELECT) {
			titleBar.setVisibility(View.GONE);
			collectEdit.setVisibility(View.GONE);
			if (initialPage == PAGE_TAB_5) {
				orderTitle.setText("收藏");
			}else if (initialPage == PAGE_TO_CANCEL) {
				orderTitle.setText("未使用订单");
			}
		}	
	}


	/**
	 * Shows the progress dialog as soon as the views are bound; onOrdersLoaded or
	 * openConfirmPayment dismisses it.
	 */
	private void findViews() {	
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();		
		listView = (XListView)findViewById(R.id.order_listview);
		notPayText = (TextView) findViewById(R.id.not_pay_text);
		notPraiseText = (TextView) findViewById(R.id.not_praise_text);
		toCancelText = (TextView) findViewById(R.id.to_cancel_text );
		backLayout = (LinearLayout)findViewById(R.id.order_back_layout);
		emptyDataView = (LinearLayout)findViewById(R.id.not_data_view);
		collectEdit = (TextView) findViewById(R.id.collect_edit);
		deleteCollect = (FrameLayout)findViewById(R.id.delete_collect);
		orderTitle = (TextView)findViewById(R.id.order_title);
		titleBar = (LinearLayout) findViewById(R.id.order_titile_bar);
	}

	/**
	 * Mirrors onTabSelected for pages 1 to 3 without resetting page counters, which all still hold
	 * 1 at this point.
	 */
	private void initTabs() {
		orders.clear();
		setTabFocusable(false,false, false,false,false);
		setTabSelected(false,false, false,false,false);
		notPayText.setTextColor(getResources().getColor(R.color.font_black_color));
		notPraiseText.setTextColor(getResources().getColor(R.color.font_black_color));
		toCancelText.setTextColor(getResources().getColor(R.color.font_black_color));
		// Pages 1 to 3 are the order tabs, page 5 the favourites; any other value loads nothing
		// and leaves the progress dialog showing.
		if (initialPage == 1) {
			notPayText.setTextColor(getResources().getColor(R.color.app_menu_color));
			setTabFocusable(true, false, false, false, false);
			setTabSelected(true,false, false, false, false);
			orderStatus = 1;
			setCurrentTab(2);
			loadOrders(2);
		} else if (initialPage == 2) {
			// The second tab has no delete, so its edit button stays hidden; onOrdersLoaded also
			// shows it only on tabs 1, 3 and 5.
			collectEdit.setVisibility(View.GONE);
			notPraiseText.setTextColor(getResources().getColor(R.color.app_menu_color));
			setTabFocusable(false, true, false, false, false);
			setTabSelected(false, true, false, false, false);
			orderStatus = 2;
			setCurrentTab(3);
			loadOrders(3);
		} else if (initialPage == 3) {
			setTabFocusable(false, false, true,false,false);
			setTabSelected(false, false, true,false,false);
			orderStatus = 3;
			setCurrentTab(4);
			loadOrders(4);
		} else if (initialPage == PAGE_TAB_5) {
			onTabSelected(4);
		}		
	}

	
	/**
	 * Called with the row count after each load: 0 shows the no-data layout, any other count hides
	 * it, and the layout is also registered as the list's empty view.
	 */
	private void updateEmptyView(int itemCount) {
		if (emptyDataView!=null) {
			if (itemCount > 0) {		
				emptyDataView.setVisibility(View.GONE);
			}else {	
				emptyDataView.setVisibility(View.VISIBLE);
			}	
		listView.setEmptyView(emptyDataView);	
		}
	}
	
	private void setClickListeners() {
		notPayText.setOnClickListener(this);
		notPraiseText.setOnClickListener(this);
		toCancelText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		deleteCollect.setOnClickListener(this);
		collectEdit.setOnClickListener(this);
	}
	
	/**
	 * Row positions start at 1 because the list header takes position 0, hence position-1 for the
	 * data index and the check that skips the header.
	 */
	private void setItemClickListener() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position-1>=0) {
					if (mode == MODE_SELECT) {
						Intent intent = new Intent();
						// Select mode returns the tapped row and closes without opening any detail
						// screen.
						intent.putExtra(EXTRA_SELECT_ITEM_RESULT, selectedItem(orders.get(position-1)));
						setResult(RESULT_OK, intent);
						finish();
					}else if (editMode) {
						toggleItemSelected(view, position-1);
					}else if(orderStatus==1) {
						 // Unpaid orders need full details before the payment screen, so the tap
						 // starts a detail request; the handler opens the screen when
						 // MSG_ORDER_DETAILS arrives.
						 progressDialog.show();
						 int orderId = orders.get(position-1).getOrders_id();
						 loadOrderDetails(orderId);
					}else if (orderStatus==2||orderStatus==3||orderStatus==4) {
						int orderId = orders.get(position-1).getOrders_id();
						Intent intent = new Intent(context, OrderDetailsActivity.class);
						intent.putExtra("get_order_id", orderId);//传递ordersId
						intent.putExtra("action_mode","ktv_order_mode");
						intent.putExtra(EXTRA_ORDER_DETAILS, (Serializable) orders.get(position-1));

						startActivity(intent);
					}else if (orderStatus==5) {
						Intent intent = new Intent(context, SetsDetailsActivity.class);
						intent.putExtra("intentStatus", true);
						intent.putExtra("get_package_id", new StringBuilder(String.valueOf(orders.get(position-1).getPackage_id())).toString());
						intent.putExtra("get_package_date", new StringBuilder(String.valueOf(orders.get(position-1).getPackage_date())).toString());
						intent.putExtra("get_package_timeFile", orders.get(position-1).getPackage_time());
						startActivity(intent);
						// Saved so that the next onCreate whose intent lacks select_page_key
						// reopens the favourites tab.
						PreferencesUtils.putInt(context,EXTRA_SELECT_PAGE, PAGE_TAB_5);
					}					
				}
			}
		});
	}
	
	/**
	 * 选中的订单或收藏，以 ReleaseMeet 读取的类型（OrderListDetails）交回
	 */
	static OrderListDetails selectedItem(OrderInfoDetails order) {
		// Copies only the six fields set here; the other fields of the new item keep their
		// defaults.
		OrderListDetails item = new OrderListDetails();
		item.setOrders_id(order.getOrders_id());
		item.setStore_id(order.getStore_id());
		item.setPackage_id(order.getPackage_id());
		item.setPackage_name(order.getPackage_name());
		item.setPackage_date(order.getPackage_date());
		item.setShop_id(order.getShop_id());
		return item;
	}

	/**
	 * A true entry in the adapter's selections marks a row not yet picked: tapping flips it to
	 * false and adds the id, and tapping again flips it back and removes the id. For example, two
	 * taps on the favourite with package 7 on one date add and then remove the pair (7, date).
	 */
	final void toggleItemSelected(View view,int pos) {
		ImageView imaggeView = (ImageView) view.findViewById(R.id.select_delete_sets);
		if (adapter!=null && adapter.getSelections().get(pos)) {
			imaggeView.setImageResource(R.drawable.selected);
			adapter.setSelected(pos, false);
			if (orderStatus==1||orderStatus==3) {
				// Ids are stored as decimal strings, the form later sent in orders_ids and matched
				// by remove.
				String orderId = new StringBuilder(String.valueOf(orders.get(pos).getOrders_id())).toString();
				selectedOrderIds.add(orderId);
			}else if (orderStatus==5) {
				String setsId = new StringBuilder(String.valueOf(orders.get(pos).getPackage_id())).toString();
				String setsDate = orders.get(pos).getPackage_date();
				selectedPackageIds.add(setsId);
				selectedPackageDates.add(setsDate);
				Log.e("packageIdList=====",""+selectedPackageIds);
				Log.e("packageDateList=====",""+selectedPackageDates);
			}
		} else {			
			imaggeView.setImageResource(R.drawable.unselected);
			adapter.setSelected(pos, true);
			if (orderStatus==1||orderStatus==3) {
				String orderId = new StringBuilder(String.valueOf(orders.get(pos).getOrders_id())).toString();
				selectedOrderIds.remove(orderId);
			}else if (orderStatus==5) {
				String setsId = new StringBuilder(String.valueOf(orders.get(pos).getPackage_id())).toString();
				String setsDate = orders.get(pos).getPackage_date();
				// A package can be saved for several dates, so the pair is found by id and date
				// together; String.valueOf lets two null dates match. Only the first matching pair
				// is removed.
				for (int i = 0; i < selectedPackageIds.size(); i++) {
					if (selectedPackageIds.get(i).equals(setsId) && String.valueOf(selectedPackageDates.get(i)).equals(String.valueOf(setsDate))) {
						selectedPackageIds.remove(i);
						selectedPackageDates.remove(i);
						break;
					}
				}
				Log.e("packageIdList=====",""+selectedPackageIds);
				Log.e("packageDateList=====",""+selectedPackageDates);
			}
		}
		view.invalidate();	
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back_layout:
			finish();
			break;
		case R.id.collect_edit:
			// Setting needsRebuild makes the next non-empty result build a new adapter rather than
			// refresh the one made on this press.
			needsRebuild = true;
			if (notEditing) {
				enterEditMode();
			} else {
				exitEditMode();
			}
			break;
		case R.id.not_pay_text:
			// Each tab press drops edit mode, clears the rows and marks the adapter for rebuild
			// before loading the new tab.
			resetEditState();
			orderStatus = 1;
			onTabSelected(0);
			break;

		case R.id.not_praise_text:
			resetEditStateAndHideCollect();
			orderStatus = 2;
			onTabSelected(1);
			break;

		case R.id.to_cancel_text:
			resetEditState();
			orderStatus = 3;
			onTabSelected(2);
			break;
			
		case R.id.delete_collect:
			 // Only tabs 1, 3 and 5 offer delete, and the list checked is the one
			 // toggleItemSelected fills for that tab.
			 if (orderStatus==1||orderStatus==3) {
				 if (selectedOrderIds.size()>0) {
					 showDeleteConfirm();
				 } else {
					 TipsToast.create(context, "没有删除项被选中", Toast.LENGTH_SHORT).show();
				 }			
			} else if (orderStatus==5) {
				if (selectedPackageIds.size()>0) {
					showDeleteConfirm();
				} else {
					 TipsToast.create(context, "没有删除项被选中", Toast.LENGTH_SHORT).show();
				 }
			}
			break;
		default:
			break;
		}
	
	}

	/**
	 * Asks before deleting; on confirm, the same orderStatus test chooses the order request or the
	 * favourite request.
	 */
	private void showDeleteConfirm(){
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定删除选中？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog.show();	
				progressDialog.setLoadingText("正在删除...");
				if (orderStatus==1||orderStatus==3) {
					deleteSelectedOrders();
				} else if (orderStatus==5){
					deleteSelectedSets();
				}				
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.create().show();
	}
	
	/**
	 * Leaves the edit button visible, unlike resetEditStateAndHideCollect, which is used for the
	 * second tab.
	 */
	private void resetEditState() {
		editMode = false;
		progressDialog.show();	
		deleteCollect.setVisibility(View.GONE);
		collectEdit.setText("编辑");
		orders.clear();
		needsRebuild = true;
		notEditing = true;
	}

	private void resetEditStateAndHideCollect() {
		editMode = false;
		collectEdit.setVisibility(View.GONE);
		deleteCollect.setVisibility(View.GONE);
		progressDialog.show();
		orders.clear();
		needsRebuild = true;
		notEditing = true;
	}

	/**
	 * A new adapter is needed because editMode is fixed when the adapter is built; pull-to-refresh
	 * and load-more are off while rows are being picked.
	 */
	private void enterEditMode() {
		editMode = true;
		adapter = new OrdersListAdapter(OrderManageActivity.this, orders, orderStatus, editMode);
		listView.setAdapter(adapter);
		collectEdit.setText("取消");
		deleteCollect.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		notEditing = false;
	}

	/**
	 * Rebuilds the adapter without selection marks and turns pulling back on after the usual
	 * delay.
	 */
	private void exitEditMode() {
		editMode = false;
		adapter = new OrdersListAdapter(OrderManageActivity.this, orders, orderStatus, editMode);
		listView.setAdapter(adapter);
		collectEdit.setText("编辑");
		finishLoadingDelayed();
		notEditing = true;
		deleteCollect.setVisibility(View.GONE);
	}

	/**
	 * Pull-up loading stays off until finishLoadingDelayed finds rows that run past the screen.
	 */
	private void setupListView() {
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		listView.setRefreshTime("刚刚");
		listView.setHeaderBgColor(Color.parseColor(LIST_BG_COLOR_HEX));
		listView.setFooterBgColor(Color.parseColor(LIST_BG_COLOR_HEX));
	}

	/**
	 * Resets every page counter so the reload asks for page 1 of the current tab, stores the time
	 * shown in the list header, and rebuilds the adapter.
	 */
	final void refreshList(){
			Log.e("listRefresh", "enter");
			orders.clear();
			// disable at beginning load new data
			listView.setPullLoadEnable(false);
			needsRebuild = true;
			pageIndex = 1;
			notPayPage = 1;
			notPraisePage = 1;
			toCancelPage = 1;
			page4 = 1;
			page5 = 1;
			PreferencesUtils.putString(this, REFRESH_TIME_KEY, Tools.nowDateTime());
			listView.requestLayout();
			loadOrders(getCurrentTab());
	}
	
	/**
	 * Refresh is turned off during the request so the two pulls cannot overlap;
	 * finishLoadingDelayed turns it back on.
	 */
	final void loadMore(){
		Log.e("listLoadMore", "enter");
		advancePage(true);
		listView.setPullRefreshEnable(false);
		loadOrders(getCurrentTab());
	}
	
	/**
	 * Moves the page counter that belongs to currentTab and copies it to pageIndex. Going back
	 * never sends a page below 1: with notPraisePage at 1, a decrement leaves the counter at 0 but
	 * pageIndex at 1. For example, with currentTab 2 at page 1, loadMore requests page 2, and an
	 * empty reply steps back to 1.
	 */
	private void advancePage(boolean increment) {
		switch (getCurrentTab()) {
		case 1:
			if (increment) {
				notPayPage ++;
				pageIndex = notPayPage;
			}else {
				notPayPage--;
				pageIndex = (notPayPage>0?notPayPage:1);
			}
			break;
		case 2:
			if (increment) {
				notPraisePage ++;
				pageIndex = notPraisePage;
			}else {
				notPraisePage--;
				pageIndex = (notPraisePage>0?notPraisePage:1);
			}
			break;
		case 3:
			if (increment) {
				toCancelPage ++;
				pageIndex = toCancelPage;
			}else {
				toCancelPage--;
				pageIndex = (toCancelPage>0?toCancelPage:1);
			}
			break;
		case 4:
			if (increment) {
				page4 ++;
				pageIndex = page4;
			}else {
				page4--;
				pageIndex = (page4>0?page4:1);
			}
			break;
		case 5:
			if (increment) {
				page5 ++;
				pageIndex = page5;
			}else {
				page5--;
				pageIndex = (page5>0?page5:1);
			}
			break;
		default:
			break;
		}
	}

	private int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * Dismisses the progress dialog first. An empty reply (length 0) counts as the end of the
	 * data: the page counter steps back, the indicators stop and the edit and delete buttons are
	 * hidden. Otherwise the rows are shown, and the edit button appears on tabs 1, 3 and 5.
	 */
	final void onOrdersLoaded(int length) {
			progressDialog.dismiss();
			if (length == 0) {
				finishLoadingDelayed();
				listView.stopRefresh();
				advancePage(false);
				if (adapter!=null) {
					adapter.setOrders(orders);
					adapter.notifyDataSetChanged();
				}			
				updateEmptyView(orders.size());
				listView.stopLoadMore();
				collectEdit.setVisibility(View.GONE);
				deleteCollect.setVisibility(View.GONE);	
			}else {
				if (needsRebuild) {					
					if (orders != null) {
						Log.e("================", new StringBuilder(String.valueOf(orderStatus)).toString());
						adapter = new OrdersListAdapter(OrderManageActivity.this, orders,orderStatus,editMode);
						listView.setAdapter(adapter);
						if (adapter!=null) {
							adapter.setOrders(orders);
							adapter.notifyDataSetChanged();
						}						
						listView.stopLoadMore();
						listView.stopRefresh();
						// The header time is the moment refreshList last stored, or now if none
						// was stored.
						listView.setRefreshTime(PreferencesUtils.getStringOrDefault(this, REFRESH_TIME_KEY, Tools.nowDateTime()));
						needsRebuild = false;
						if (orderStatus==1||orderStatus==3||orderStatus==5) {
							collectEdit.setVisibility(View.VISIBLE);
						}
					}
				}else {
					adapter.setOrders(orders);
					adapter.notifyDataSetChanged();
					listView.stopLoadMore();
					listView.stopRefresh();
					if (orderStatus==1||orderStatus==3||orderStatus==5) {
						collectEdit.setVisibility(View.VISIBLE);
					}
				}					
				updateEmptyView(orders.size());
				finishLoadingDelayed();
			}
	}

	
	/**
	 * Waits 100 ms so the list has laid out the new rows before isLastItemVisible inspects its
	 * children; pull-to-refresh is turned back on either way.
	 */
	private void finishLoadingDelayed(){
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				if (!isLastItemVisible()) {
					listView.setPullLoadEnable(true);
				}else {
					listView.setPullLoadEnable(false);
				}
				listView.setPullRefreshEnable(true);
			}
		};
		handler.postDelayed(task, 100);
	}
	
	/**
	 * Looks for the list child at index orders.size(), which is the last data row while the header
	 * is child 0 and all rows fit on screen. If that child is missing, the rows run past the
	 * screen and the result is false, so load-more is enabled; no rows gives true. For example, 30
	 * rows with 8 children shown yields false.
	 */
	final boolean isLastItemVisible(){
		final int visibleLastIndex = orders.size();
		boolean lastItemVisible = true;
		if (visibleLastIndex > 0) {
			// -10 matches no visibility constant, so a missing child counts as not visible.
			int visibility = -10;
			View view = listView.getChildAt(visibleLastIndex);
			if (view != null) {//判断要加载的最后一项是否被划出界面
				visibility = view.getVisibility();
			}
			lastItemVisible = visibility==View.VISIBLE;
		}			
		return lastItemVisible;
	}
	
	/**
	 * get order list info.根据订单状态查询获取用户订单列表
	 * 
	 * @param orderStatus
	 */
	final void loadOrders(final int orderStatus) {
			// The parameter is the server status and goes into orders_status, while the handler
			// code is picked later from the orderStatus field. The body holds user_info with the
			// id, status and location, and page with page_index and page_size.
			JSONObject params = new JSONObject();
			try {
				JSONObject userInfo = new JSONObject();
				JSONObject page = new JSONObject();
				userInfo.put("user_id", userId);
				userInfo.put("orders_status", orderStatus);
				userInfo.put("user_latitude", UserAccountInfo.getInstance().getLatitude());
				userInfo.put("user_longitude", UserAccountInfo.getInstance().getLongitude());
				page.put("page_index", getPageIndex());
				page.put("page_size", PAGE_SIZE);
				params.put("user_info", userInfo);
				params.put("page", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request runs on a new thread and reports back only through handler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String data = HttpPostJson.postJson(Constants.GET_OWN_SPACE_ORDERS_URL,params);
					Log.e("getOrderList", new StringBuilder(String.valueOf(data)).toString());
					try {
						// A null response or any parse error is reported as an empty page, which
						// stops the progress dialog and refresh indicators.
						if(data!=null) {
							JSONObject jo = new JSONObject(data.toString());
							JSONObject json = jo.getJSONObject("result_info");
							String retCode = json.getString("ret_code");
							String retMsg = json.getString("ret_msg");
							Message message = new Message();
							// ret_code "0" means success; any other code sends ret_msg on to be
							// shown as a toast.
							if (retCode.equals("0")) {//0 success others message
								BaseEntity locationResult = JacksonUtils.parse(data.toString(), OrderList.class);
								if (locationResult !=null && locationResult instanceof OrderList) {
									// The parsed page replaces orders rather than being added to
									// it; a reply without a list is an empty page.
									orders = ((OrderList)locationResult).getOrders();
									if (orders == null) {
										orders = new ArrayList<OrderInfoDetails>();
									}
								}
								// Local codes 1 to 5 map to handler codes 100 to 500; any other
								// orderStatus leaves what at 0, which the handler ignores.
								if (OrderManageActivity.this.orderStatus==1) {
									message.what = 100;
								}
								if (OrderManageActivity.this.orderStatus==2) {
									message.what = 200;
								}
								if (OrderManageActivity.this.orderStatus==3) {
									message.what = 300;
								}
								if (OrderManageActivity.this.orderStatus==4) {
									message.what = 400;
								}
								if (OrderManageActivity.this.orderStatus==5) {
									message.what = 500;
								}
								if (orders!=null) {
									message.obj = orders.size();
								}	else {
									message.obj = 0;
								}	
								
							}else {
								message.obj = retMsg;
								message.what = MSG_ERROR;
							}
							handler.sendMessage(message);
						} else {
							handler.sendMessage(handler.obtainMessage(100, 0));
						}
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(100, 0));
						e.printStackTrace();										
					}		
				}
			}).start();	
		}
	
	/** 根据订单id获取订单的详情 **/
	final void loadOrderDetails(final int orderId) {
			// The single id is sent as orders_id from a new thread.
			JSONObject params = new JSONObject();
			try {
				params.put("orders_id", orderId);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			new Thread(new Runnable() {	
				@Override
				public void run() {
					handleOrderDetailsResponse(params);				
				}
			}).start();		
		}

	/**
	 * Runs on the worker thread. A success that parses to no OrderInfo sends a message with code
	 * 0, which the handler ignores, and a null reply sends nothing; in both cases the progress
	 * dialog stays up.
	 */
	private void handleOrderDetailsResponse(JSONObject params) {
		String data = HttpPostJson.postJson(Constants.GET_ORDERS_BY_ID_V3_URL,params);
		Log.e("getOrderDetails", "data"+data);
		if (data!=null) {
			Message message = new Message();
			try {
				JSONObject jo = new JSONObject(data.toString());
				JSONObject json = jo.getJSONObject("result_info");
				String retCode = json.getString("ret_code");
				String retMsg = json.getString("ret_msg");
				if ("0".equals(retCode)) {//0 success others message		
					BaseEntity baseEntity = JacksonUtils.parse(data.toString(), OrderInfo.class);
					OrderInfo orderInfo = null;
					if (baseEntity !=null && baseEntity instanceof OrderInfo) {
						orderInfo = (OrderInfo) baseEntity;
					}
					if (orderInfo!=null) {
						message.obj = orderInfo;
						orderDetails = orderInfo.getOrders_info();
						message.what = MSG_ORDER_DETAILS;
					}									
				}else {
					message.obj = retMsg;
					message.what = MSG_ERROR;
				}
			} catch (Exception e) {
				message.obj = e.getMessage();
				message.what = MSG_ERROR;
			}
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 批量删除收藏
	 */
	final void deleteSelectedSets() {
			// Builds one store_infos entry per picked favourite from the parallel id and date
			// lists, each with the user id.
			JSONObject params = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				Log.e("删除收藏的数据集合===", ""+selectedPackageIds);
				for (int i = 0; i < selectedPackageIds.size(); i++) {
					JSONObject jo = new JSONObject();		
					jo.put("user_id", userId);//这个在全局定义是String类型，所以JSONObject里要放"",string.valueof方法返回的是String对象
					jo.put("package_id", selectedPackageIds.get(i));//也是String类型，json里面也要放""
					jo.put("package_date", selectedPackageDates.get(i));
					array.put(jo);
				}
				params.put("store_infos", array);
				Log.e("deleteOrderSets", "json"+params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {		
				@Override
				public void run() {
					handleDeleteResponse(params);
				}	
			}).start();			
		}
	
	/**
	 * 批量删除订单
	 */
	final void deleteSelectedOrders() {
			// Sends the picked ids as a JSON array of strings under orders_ids.
			JSONObject params = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < selectedOrderIds.size(); i++) {			
					array.put(selectedOrderIds.get(i));
				}
				params.put("orders_ids", array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {		
				@Override
				public void run() {
					handleDeleteResponse(params);
				}	
			}).start();
			
		}
	
	/**
	 * The endpoint follows orderStatus; on any tab other than 1, 3 or 5 no request is made and
	 * data stays null. On ret_code 0 the handler reloads the tab; otherwise ret_msg or the parse
	 * error text is shown.
	 */
	private void handleDeleteResponse(JSONObject params) {
		String data = null;
		if (orderStatus==1||orderStatus==3) {
			data = HttpPostJson.postJson(Constants.UPDATE_FOR_BATCH_DELETE_ORDERS_URL,params);
		}else if (orderStatus==5) {	
			 data = HttpPostJson.postJson(Constants.UPDATE_FOR_BATCH_DELETE_STORE_URL,params);
		}
		Log.e("deleteOrderSets", "data"+data);
		if (data!=null) {		
			try {
				Message message = new Message();
				JSONObject jo = new JSONObject(data.toString());
				JSONObject json = jo.getJSONObject("result_info");
				String retCode = json.getString("ret_code");
				String retMsg = json.getString("ret_msg");
				if ("0".equals(retCode)) {//0 success others message
					message.what = MSG_DELETE_SUCCESS;
				}else {
					message.obj = retMsg;
					message.what = MSG_ERROR;
				}
				handler.sendMessage(message);
			} catch (Exception e) {
				Message message = new Message(); 
				message.obj = e.getMessage();
				message.what = MSG_ERROR;
				handler.sendMessage(message);
			}	
		}		
	}
	
	/**
	 * Copies the fetched details into the OrderViewInfo that ConfirmPaymentActivity gets under
	 * get_order_details_info; the price and description come from the nested package info. A null
	 * argument does nothing and leaves the progress dialog up.
	 */
	private void openConfirmPayment(OrderInfoDetails orderInfo){
		if (orderInfo!=null) {
			OrderViewInfo  orderViewInfo= new OrderViewInfo();
			orderViewInfo.setPackageName(orderInfo.getPackage_name());
			orderViewInfo.setPackageTime(orderInfo.getPackage_date());
			orderViewInfo.setPackageTimeFile(orderInfo.getPackage_time());
			orderViewInfo.setPackagePrice(orderInfo.getPackage_info().getPackage_price());
			orderViewInfo.setOrders_money(orderInfo.getOrders_money());
			orderViewInfo.setPackageDesc(orderInfo.getPackage_info().getPackage_desc());
			orderViewInfo.setOrderNumber(orderInfo.getOrders_code());
			orderViewInfo.setOrderTime(orderInfo.getOrders_time());
			orderViewInfo.setOrderId(new StringBuilder(String.valueOf(orderInfo.getOrders_id())).toString());
			orderViewInfo.setSurplusTime(orderInfo.getSurplusTime());
			orderViewInfo.setPackageId(new StringBuilder(String.valueOf(orderInfo.getPackage_id())).toString());
			progressDialog.dismiss();
			Intent intent = new Intent(context, ConfirmPaymentActivity.class);
			intent.putExtra("get_order_details_info", orderViewInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * 切换标签
	 */
	public void onTabSelected(int position) {
		// Each case sets orderStatus, resets the page counter that advancePage uses for the new
		// currentTab, sets pageIndex to 1 and loads that server status. For example, position 4
		// (favourites) gives orderStatus 5, currentTab 1 and notPayPage 1.
		notPayText.setTextColor(getResources().getColor(R.color.font_black_color));
		notPraiseText.setTextColor(getResources().getColor(R.color.font_black_color));
		toCancelText.setTextColor(getResources().getColor(R.color.font_black_color));
		Log.e("onPageSelected()", "22 position="+position);
		switch (position) {
		case 0:
			notPayText.setTextColor(getResources().getColor(R.color.app_menu_color));
			setTabFocusable(true,false, false,false,false);
			setTabSelected(true,false, false,false,false);
			orderStatus = 1;
			needsReload = (OrderManageActivity.PAGE_TO_CANCEL != getCurrentTab());
			notPraisePage = 1;
			pageIndex = 1;
			setCurrentTab(2);
			loadOrders(2);
			break;

		case 1:
			notPraiseText.setTextColor(getResources().getColor(R.color.app_menu_color));
			setTabFocusable(false, true, false,false,false);
			setTabSelected(false, true, false,false,false);
			orderStatus = 2;
			needsReload = (OrderManageActivity.PAGE_TAB_3 != getCurrentTab());
			toCancelPage = 1;
			pageIndex = 1;
			setCurrentTab(3);
			loadOrders(3);
			break;

		case 2:
			toCancelText.setTextColor(getResources().getColor(R.color.app_menu_color));
			setTabFocusable(false, false, true,false,false);
			setTabSelected(false, false, true,false,false);
			orderStatus = 3;
			needsReload = (OrderManageActivity.PAGE_TAB_4!= getCurrentTab());
			page4 = 1;
			pageIndex = 1;
			setCurrentTab(4);
			loadOrders(4);
			break;
			
		case 3:
			setTabFocusable(false, false, false,true,false);
			setTabSelected(false, false, false,true,false);
			orderStatus = 4;
			needsReload = (OrderManageActivity.PAGE_TAB_5 != getCurrentTab());
			page5 = 1;
			pageIndex = 1;
			setCurrentTab(5);
			loadOrders(5);
			break;
			
		case 4:
			setTabFocusable(false, false, false,false,true);
			setTabSelected(false, false, false,false,true);
			orderStatus = 5;
			needsReload = (1 != getCurrentTab());
			notPayPage = 1;
			pageIndex = 1;
			setCurrentTab(1);
			loadOrders(1);
			break;
		default:
			break;
		}
	}

	private void setTabFocusable(boolean page0,boolean page1,boolean page2,boolean page3,boolean page4) {
		notPayText.setFocusable(page0);
		notPraiseText.setFocusable(page1);
		toCancelText.setFocusable(page2);
	}


	private void setTabSelected(boolean page0,boolean page1,boolean page2,boolean page3, boolean page4) {
		notPayText.setSelected(page0);
		notPraiseText.setSelected(page1);
		toCancelText.setSelected(page2);	
	}
	
	/**
	 * currentTab is set just before each loadOrders call, so refresh and load-more repeat the same
	 * server status.
	 */
	private void setCurrentTab(int newTab) {
		currentTab = newTab;
	}
	
	private int getCurrentTab() {
		return currentTab;
	}
	

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	static {
		APP_MENU_COLOR = R.color.app_menu_color;
		FONT_BLACK_COLOR = R.color.font_black_color;
	}

}
