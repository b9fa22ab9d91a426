/*
 * Shows a paged list of meets with pull-to-refresh. It reads a meet tag and user id from the
 * launching intent, and these choose the title and which server query runs. Each request builds a
 * JSON body on the main thread and posts it from a new worker thread. The worker then hands
 * results back through handler: the rows are posted to the main thread ahead of a result message,
 * so meetList is already appended when handleResult runs. pageIndex, isFirstPage and the two pull
 * switches are shared state: refresh resets to page 1, load-more advances the page, and
 * resetListStatus re-enables both pulls after each result.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.GetMeetListAdapter;
import com.torlero.entity.MeetInfoDetails;
import com.torlero.entity.MeetListInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示约局列表
 *
 */
@SuppressLint("ShowToast")
public class GetMeetsActivity extends Activity implements View.OnClickListener {

	/**
	 * 相关常量
	 */
	private static final String REFRESH_TIME_KEY = "get_meet_list_refresh_time";
	/**
	 * Both pull colours go through Color.parseColor in setupListView, so each must stay a valid
	 * "#RRGGBB" or "#AARRGGBB" string.
	 */
	private static final String PULL_TEXT_COLOR = "#FFFFFF";
	private static final String PULL_BG_COLOR = "#FFFFFF";
	/**
	 * Sent as page_size in every request; together with pageIndex it selects which block of 30
	 * rows the server returns.
	 */
	private static final int PAGE_SIZE = 30;
	/**
	 * Delay in milliseconds before resetListStatus decides whether load-more stays enabled, giving
	 * the list time to lay out the rows just added.
	 */
	private static final int DELAY_ARRIVED = 100;
	/**
	 * Values of Message.what sent by the worker threads. On success obj holds the row count of the
	 * page; on error obj holds the text shown in the toast.
	 */
	private static final int MSG_LOAD_SUCCESS = 200;
	private static final int MSG_LOAD_ERROR = 300;
	
	/**
	 * 约局类型
	 */
	public static final String EXTRA_MEET_TAG = "meetTag";
	/**
	 * Read into currentUserId; it is sent as user_id and compared with each row's owner on item
	 * click.
	 */
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_SHOP_ID = "shop_id";
	/**
	 * These tag values are sent to the server as joinType, so they must match the server's codes,
	 * not merely differ from each other.
	 */
	public static final String TAG_INITIATED = "1";//已发起的
	public static final String TAG_JOINED = "2";//参与的
	public static final String TAG_SIGNUP = "5";//报名中的
	public static final String TAG_ALL = "6";//所有的
	public static final String TAG_INVITED = "7";//被邀请的
	/**
	 * Shop tags are never sent as joinType; loadMeets routes them to requestShopMeets, which turns
	 * them into ktvMeetType 2 or 1.
	 */
	public static final String TAG_SHOP_FINISHED = "shop_finish_meet";//已完成
	public static final String TAG_SHOP_ACTIVITY = "shop_activity_meet";//进行中
	/**
	 * Passed as sortType. loadMeets always uses SORT_BY_TIME, while the popup search uses
	 * SORT_BY_DISTANCE.
	 */
	public static final String SORT_BY_DISTANCE = "1";//按距离排序
	public static final String SORT_BY_TIME = "2";//按时间排序
	public static final String SORT_BY_DEFAULT = "3";
	
	private static final String LOG_TAG = "GetMeetsActivity";

	private String meetTag;//约局类型
	private String shopId;//KTV ID
	/**
	 * Set only by updateTitle for the invited tag, and forwarded to the detail screen on item
	 * click.
	 */
	boolean isInvited;
	private LinearLayout backLayout; //返回按钮
	private LinearLayout filterLayout;//约局筛选布局
	private TextView titleText;//标题
	private EditText searchInput;
	private Button clearButton;
	private Button cancelButton;
	private Button searchButton;
	private LinearLayout sortWayLayout;
	View popupView;
	
	/**
	 * Stays 0 if the account's stored coordinate does not parse as a number.
	 */
	private double latitude = 0d;//纬度
	private double longitude = 0d;//经度
	/**
	 * Overwritten in loadIntentData by the user_id extra.
	 */
	String currentUserId = "";
	Context context;
	XListView listView;
	LinearLayout loadingDataView;//数据加载布局
	private LinearLayout notDataView;//无数据显示布局
	private ImageView loadingImg;//数据加载动画图
	private GetMeetListAdapter meetListAdapter;
	/**
	 * The one list backing the adapter. Rows are appended and cleared on the main thread, and item
	 * clicks index straight into it.
	 */
	List<MeetInfoDetails> meetList;
	
	private PopupWindow screenPopup;
	private PopupWindow sortPopup;
	CustomProgressDialog loadingDialog;
	private UpdateMeetsReceiver updateReceiver;
	
	/**
	 * Row index removed by UpdateMeetsReceiver; set from outside through setRemovePosition.
	 */
	private int removePosition;

	/**
	 * These filter values are written by the popup radio listeners and read back when the popup is
	 * rebuilt, so reopening it shows the last choice.
	 */
	int sortWay = 1;//1:距离优先 2:时间优先
	int sexFilter = 3;//1:男、2:女、3:不限
	int distanceFilter = 4;//距离筛选 4:不限 5:地点已定 2:地点未定
	int radiusFilter = 10000;//半径筛选 10000:10km 20000:20km 50000:50km
	private String keywordText = "";
	/**
	 * 1-based page requested next. Load-more raises it before the request, and a failed or empty
	 * result lowers it again, never below 1, so the same page is asked for next time.
	 */
	private int pageIndex = 1;
	/**
	 * True until the first non-empty page creates the adapter; handleResult relies on it to know
	 * whether the adapter exists.
	 */
	private boolean isFirstPage = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setupListView and loadInitialData because it assigns listView
		// and meetList. loadIntentData must run before loadInitialData because the request uses
		// meetTag, the user id and the coordinates.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_list_main_view);
		context = this;
		loadIntentData();//加载传递过来的数据
		initViews();//初始化控件
		initLoadingAnimation();//加载加载动画图
		bindListeners();//控件触摸事件监听
		setupListView();//初始化列表
		loadInitialData();//加载数据
		updateTitle();//更新标题
	}
	
	/**
	 * Creates the receiver that drops a row on the "action_update_meet_list" broadcast; onDestroy
	 * unregisters it only when updateReceiver was set here.
	 */
	private void registerUpdateReceiver() {
		updateReceiver = new UpdateMeetsReceiver();
		IntentFilter updateFilter = new IntentFilter(
				"action_update_meet_list");
		registerReceiver(updateReceiver, updateFilter);
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// Reads the tag from the intent again instead of the meetTag field; both come from the
		// same extra. A tag matching no branch leaves the title from the layout.
		String meetTag = getIntent().getStringExtra(EXTRA_MEET_TAG);
		Log.e("updateTitle", " tag="+meetTag);
		if (TAG_INITIATED.equals(meetTag)) {
			titleText.setText("已发起的约局");
		} else if (TAG_SIGNUP.equals(meetTag)) {
			titleText.setText("报名中的约局");
		} else if (TAG_JOINED.equals(meetTag)) {
			titleText.setText("参加过的约局");
		} else if (TAG_INVITED.equals(meetTag)) {
			isInvited = true;
			titleText.setText("被邀请的约局");
		} else if (TAG_ALL.equals(meetTag)) {
			titleText.setText("所有约局");
		} else if (TAG_SHOP_FINISHED.equals(meetTag)) {
			titleText.setText("已完成的约局");
		} else if (TAG_SHOP_ACTIVITY.equals(meetTag)) {
			titleText.setText("正在进行的约局");
		}
	}
	
	/**
	 * 加载传递过来的数据
	 */
	private void loadIntentData() {
		try {
			// Coordinates come from the account singleton as strings. A NumberFormatException
			// leaves the unparsed ones at 0; if latitude parses but longitude fails, only latitude
			// is set.
			latitude = Double.parseDouble(UserAccountInfo.getInstance().getLatitude());
			longitude = Double.parseDouble(UserAccountInfo.getInstance().getLongitude());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		meetTag = intent.getStringExtra(EXTRA_MEET_TAG);
		currentUserId = intent.getStringExtra(EXTRA_USER_ID);
	}
	
	private void initViews() {
		loadingDialog = CustomProgressDialog.createProgressDialog(context);
		loadingDialog.setLoadingText("数据加载中...");
		loadingDialog.setCanceledOnTouchOutside(true);
		meetList = new ArrayList<MeetInfoDetails>();
		listView = (XListView) findViewById(R.id.meet_list);
		backLayout = (LinearLayout) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.get_meet_title);
		notDataView = (LinearLayout) findViewById(R.id.not_data_view);
		loadingDataView = (LinearLayout) findViewById(R.id.loading_data_view);
		filterLayout = (LinearLayout) findViewById(R.id.meet_filter_layout);
		filterLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化加载数据时的动画图片
	 */
	private void initLoadingAnimation() {
		loadingImg = (ImageView) findViewById(R.id.loading_img);
		// The cast requires loading_img's drawable to be an AnimationDrawable. start is posted so
		// it runs once the view is attached, since a frame animation started during onCreate may
		// not play.
		final AnimationDrawable drawable = (AnimationDrawable) loadingImg
				.getDrawable();
		loadingImg.post(new Runnable() {

			@Override
			public void run() {
				drawable.start();
			}
		});
	}
	
	private void bindListeners() {
		backLayout.setOnClickListener(this);
	}
	
	private void setupListView() {
		// Both pulls start enabled. Refresh and load-more each turn the other off while a request
		// runs, and resetListStatus turns them back on.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(xListListener);
		listView.setOnItemClickListener(itemClickListener);
		// Until the first non-empty page arrives, the refresh time is this literal; afterwards it
		// shows the time saved under REFRESH_TIME_KEY by onListRefresh.
		listView.setRefreshTime("刚刚");
		listView.setPullTextColor(Color.parseColor(PULL_TEXT_COLOR));
		listView.setPullBackgroundColor(Color.parseColor(PULL_BG_COLOR));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes the sort popup, if one exists, before the window goes away with the finished
			// activity.
			if (sortPopup != null) {
				sortPopup.dismiss();
			}
			finish();
			break;
		// The screen_* ids belong to the popup built in initScreenViews, so these cases depend on
		// showScreenPopup having set searchInput and screenPopup.
		case R.id.screen_clear://清空按钮
			searchInput.setText("");
			break;
		case R.id.screen_cancel://取消按钮
			screenPopup.dismiss();
		case R.id.screen_search://搜索按钮
			// The search restarts from an empty list, asks for all meets sorted by distance at the
			// current pageIndex, then closes the popup.
			keywordText = searchInput.getText().toString().trim();
			meetList.clear();
			meetListAdapter.notifyDataSetChanged();
			requestMeetsByCondition(TAG_ALL, SORT_BY_DISTANCE);
			screenPopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set elsewhere in the app. When present, the list reloads invited meets ("7"
		// is TAG_INVITED, "2" is SORT_BY_TIME) from page 1; clearing it afterwards makes the
		// reload happen once per set.
		if(PreferencesUtils.getBooleanOrDefault(context, "ignore_invited", false)){
			meetList.clear();
			pageIndex = 1;
			requestMeetsByCondition("7", "2");
			PreferencesUtils.putBoolean(context, "ignore_invited", false);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where registerUpdateReceiver never ran, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
		// space hides the soft keyboard whenever some view holds focus.
		InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(GetMeetsActivity.this.getCurrentFocus()!=null)
			inputMethodManager.hideSoftInputFromWindow(GetMeetsActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}
	
	/**
	 * 初始化筛选菜单
	 */
	private void showScreenPopup(View parent) {
		// A fresh popup and view tree are built on each call, so the filter controls are
		// re-initialised from the fields every time it opens.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = layoutInflater.inflate(R.layout.meet_screening_pup, null);  
		screenPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		screenPopup.setContentView(view);
		//动画效果
		screenPopup.setAnimationStyle(R.style.ActionScreenAnimation);
		
		//初始化筛选控件
		initScreenViews(view);
		
		screenPopup.setFocusable(true);//点击空白自动消失
		screenPopup.setOutsideTouchable(true);
		// A non-null background is what lets setOutsideTouchable close the popup on older Android
		// versions. The popup then shows at a fixed offset of (10, 200) from the window's
		// top-left.
		screenPopup.setBackgroundDrawable(new BitmapDrawable());
		screenPopup.showAtLocation(view, Gravity.NO_GRAVITY, 10, 200);
		
	}
	
	private void initScreenViews(View view) {
		searchInput = (EditText) view.findViewById(R.id.screen_text);
		clearButton = (Button) view.findViewById(R.id.screen_clear);
		cancelButton = (Button) view.findViewById(R.id.screen_cancel);
		searchButton = (Button) view.findViewById(R.id.screen_search);
		LinearLayout sortlayout = (LinearLayout) view.findViewById(R.id.meet_sort_way);
		sortlayout.setVisibility(View.VISIBLE);
		// A previous keyword is put back into the box, so reopening the popup keeps the last
		// search.
		if (!TextUtils.isEmpty(keywordText)) {
			searchInput.setText(keywordText);
		}
		initSortWay(view);//排序方式
		initDistanceFilter(view);//距离筛选
		initSexFilter(view);//性别筛选
		initRadiusFilter(view);//约局半径筛选
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
	
	/**
	 * 排序方式
	 * @param view
	 */
	private void initSortWay(final View view) {
		final RadioButton dis = (RadioButton) view.findViewById(R.id.meet_sort_way_dis);
		final RadioButton time = (RadioButton) view.findViewById(R.id.meet_sort_way_time);
		RadioGroup sort = (RadioGroup) view.findViewById(R.id.meet_sort_way_group);
		// Preselects from the field; a value other than 1 or 2 leaves both buttons unchecked.
		if (sortWay == 1) {
			dis.setChecked(true);
		}else if(sortWay == 2) {
			time.setChecked(true);
		}
		// The listener matches on the button's visible text, so renaming the labels in the layout
		// would stop the field from updating.
		sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rbId = group
						.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view
						.findViewById(rbId);
				if(rb.getText().toString().equals("距离优先")) {//距离优先
					sortWay = 1;
				} 
				if (rb.getText().toString().equals("时间优先")) {//时间优先
					sortWay = 2;
				}
			}
		});
	}
	
	/**
	 * 距离筛选
	 * @param view
	 */
	private void initDistanceFilter(final View view) {
		final RadioGroup distance = (RadioGroup) view.findViewById(R.id.meet_distance_screen);
		RadioButton un = (RadioButton) view.findViewById(R.id.meet_distance_un);
		RadioButton has = (RadioButton) view.findViewById(R.id.meet_distance_has);
		RadioButton not = (RadioButton) view.findViewById(R.id.meet_distance_not);
		// Preselects from the field: codes 4, 5 and 2 check 不限, 地点已定 and 地点未定.
		if(distanceFilter == 4) {
			un.setChecked(true);
		} else if(distanceFilter == 5) {
			has.setChecked(true);
		} else if(distanceFilter == 2) {
			not.setChecked(true);
		}
		distance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rbId = group
						.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view
						.findViewById(rbId);
				// Example: tapping 地点已定 sets distanceFilter to 5. The three checks are separate
				// ifs, but only one label can match.
				if(rb.getText().toString().equals("不限")) {//不限
					distanceFilter = 4;
				} 
				if (rb.getText().toString().equals("地点已定")) {//地点已定
					distanceFilter = 5;
				}
				if (rb.getText().toString().equals("地点未定")) {//地点未定
					distanceFilter = 2;
				}
			}
		});
	}
	
	/**
	 * 性别筛选
	 * @param view
	 */
	private void initSexFilter(final View view) {
		final RadioGroup sex = (RadioGroup) view.findViewById(R.id.meet_sexes_screen);
		RadioButton un = (RadioButton) view.findViewById(R.id.meet_sexes_screen_un);
		RadioButton woman = (RadioButton) view.findViewById(R.id.meet_sexes_screen_woman);
		RadioButton man = (RadioButton) view.findViewById(R.id.meet_sexes_screen_man);
		// Here 1 checks the man button, 2 the woman button and 3 the 不限 button.
		if(sexFilter == 1) {
			man.setChecked(true);
		} else if(sexFilter == 2) {
			woman.setChecked(true);
		} else if(sexFilter == 3) {
			un.setChecked(true);
		}
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rbId = group
						.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view
						.findViewById(rbId);
				if(rb.getText().toString().equals("不限")) {//不限性别
					sexFilter = 3;
				} 
				if (rb.getText().toString().equals("男")) {//性别男
					sexFilter = 1;
				}
				if(rb.getText().toString().equals("女")) {//性别女
					sexFilter = 2;
				}
			}
		});
	}
	
	/**
	 * 约局半径筛选
	 * @param view
	 */
	private void initRadiusFilter(final View view) {
		final RadioGroup radius = (RadioGroup) view.findViewById(R.id.meet_screen_radius);
		RadioButton ten = (RadioButton) view.findViewById(R.id.meet_screen_radius_ten);
	    RadioButton twenty = (RadioButton) view.findViewById(R.id.meet_screen_radius_twenty);
	    RadioButton fifty = (RadioButton) view.findViewById(R.id.meet_screen_radius_fifty);
		// Radius is stored in metres, so the 20KM label maps to 20000.
		if(radiusFilter == 10000) {
			ten.setChecked(true);
		} else if(radiusFilter == 20000) {
			twenty.setChecked(true);
		} else if(radiusFilter == 50000) {
			fifty.setChecked(true);
		}
		radius.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int rbId = group
						.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view
						.findViewById(rbId);
				if(rb.getText().toString().equals("10KM")) {//10KM
					radiusFilter = 10000;
				} 
				if (rb.getText().toString().equals("20KM")) {//20KM
					radiusFilter = 20000;
				}
				if (rb.getText().toString().equals("50KM")) {//50KM
					radiusFilter = 50000;
				}
			}
		});
	}

	/**
	 * 下拉更新时调用
	 */
	final void onListRefresh() {
		Log.e("listRefresh", "enter");
		// Refresh discards the loaded rows and restarts at page 1 with isFirstPage true, so
		// handleResult takes the first-page path; load-more stays off until resetListStatus runs.
		meetList.clear();
				listView.setPullLoadEnable(false);
			isFirstPage = true;
			pageIndex = 1;
			// The saved time is read back in handleResult and shown as the list's last refresh
			// time.
			PreferencesUtils.putString(context, 
					REFRESH_TIME_KEY,
					Tools.nowDateTime());
			listView.requestLayout();
		loadMeets();
	}

	/**
	 * 上拉加载更多时调用
	 */
	final void onListLoadMore() {
		Log.e("listLoadMore", "enter");
		listView.requestLayout();
		// The page advances before the request; handleResult or the error case steps it back if
		// nothing new arrives.
		changePageIndex(true);
		listView.setPullRefreshEnable(false);
		loadMeets();
	}

	/**
	 * Example: from page 3, true gives 4 and false gives 2; false on page 1 stays at 1.
	 */
	private void changePageIndex(boolean goDirection) {
		if (goDirection) {
			pageIndex++;
		} else {
			pageIndex--;
			if (pageIndex <= 0) {
				pageIndex = 1;
			}
		}
	}

	private int getPageIndex() {
		return pageIndex;
	}

	/**
	 * 异步调用获取约局方法
	 */
	private void loadMeets() {
		// Every list tag is requested sorted by time. The shop tags re-read shop_id from the
		// intent and use the shop query; any other tag sends no request, and the loading view
		// stays up.
		if (TAG_INITIATED.equals(meetTag)) {
			requestMeetsByCondition(TAG_INITIATED, SORT_BY_TIME);
		} else if(TAG_SIGNUP.equals(meetTag)) {
			requestMeetsByCondition(TAG_SIGNUP, SORT_BY_TIME);
		} else if (TAG_JOINED.equals(meetTag)) {
			requestMeetsByCondition(TAG_JOINED, SORT_BY_TIME);
		} else if (TAG_INVITED.equals(meetTag)) {
			requestMeetsByCondition(TAG_INVITED, SORT_BY_TIME);
		} else if (TAG_ALL.equals(meetTag)) {
			requestMeetsByCondition(TAG_ALL, SORT_BY_TIME);
		}  else if(TAG_SHOP_FINISHED.equals(meetTag) ||
				TAG_SHOP_ACTIVITY.equals(meetTag)) {
			shopId = getIntent().getStringExtra(EXTRA_SHOP_ID);
			requestShopMeets();
		}
	}

	/**
	 * 请求成功后更新UI
	 * 
	 * @param msg
	 */
	private void handleResult(Message msg) {
		// obj is the row count from the worker, and zero means the page added nothing, so the
		// index steps back. Example: load-more moves from 1 to 2, page 2 comes back empty, the
		// index returns to 1, and the next load-more asks for page 2 again.
		if ((Integer)msg.obj == 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			changePageIndex(false);
			// With no adapter yet (every page so far was empty), nothing is bound, and the empty
			// view notDataView shows.
			if (meetListAdapter != null) {
				meetListAdapter.setData(meetList);
				meetListAdapter.notifyDataSetChanged();
			} 
			loadingDataView.setVisibility(View.GONE);
			listView.setEmptyView(notDataView);
			resetListStatus();
		} else {
			// meetList already holds the new rows here, because the worker posted its addAll
			// before sending this message on the same looper.
			if (isFirstPage) {
					if (meetList != null) {
						if(meetListAdapter == null) {
							// The adapter is created once, on the first non-empty page; after that
							// it only receives setData.
							meetListAdapter = new GetMeetListAdapter(context, meetList);
							listView.setAdapter(meetListAdapter);
						} else {
							meetListAdapter.setData(meetList);
							meetListAdapter.notifyDataSetChanged();
						}
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(PreferencesUtils.getStringOrDefault(context, 
								REFRESH_TIME_KEY, Tools.nowDateTime()));
						isFirstPage = false;
				}
			} else {
				// isFirstPage becomes false only after the adapter is created above, so
				// meetListAdapter is non-null on this branch.
				meetListAdapter.setData(meetList);
				meetListAdapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			loadingDataView.setVisibility(View.GONE);
			listView.setEmptyView(notDataView);
			resetListStatus();
		}
	}

	private void resetListStatus() {
		// Runs 100 ms later. Load-more is enabled only while isLastItemVisible reports false, and
		// refresh is always re-enabled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLastItemVisible() == false) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
				listView.setPullRefreshEnable(true);
			}
		}, DELAY_ARRIVED);
	}

	/**
	 * 判断是否加载到最后一条
	 * 
	 * @return
	 */
	final boolean isLastItemVisible() {
		// An empty list reports true, which keeps load-more disabled.
		boolean result = true;
		int countNumber = meetList.size();
		if (countNumber > 0) {
			// Looks up the list child at the index equal to the row count. When that child does
			// not exist, -10 matches no visibility constant and the result is false. Example: 30
			// rows with a dozen children on screen gives null, then false, so load-more is
			// enabled.
			View lastVisibleItemView = listView.getChildAt(countNumber);
			int lastBottom = -10;
			if (lastVisibleItemView != null) {
				lastBottom = lastVisibleItemView.getVisibility();
			}
			result = lastBottom == View.VISIBLE ? true : false;
		}
		Log.e("isLastItemVisible", "   visible=" + result);
		return result;
	}
	
	/**
	 * 初始化加载数据
	 */
	private void loadInitialData() {
		// The loading view serves as the empty view until a result replaces it with notDataView.
		listView.setEmptyView(loadingDataView);
		listView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(latitude + "")
				&& !TextUtils.isEmpty(longitude + "")) {
			loadMeets();
		}
	}
	
	/**
	 * 根据搜索条件请求约局
	 * @param joinType 参加方式
	 */
	private void requestMeetsByCondition(final String joinType, final String sortType) {
		final JSONObject requestJson = new JSONObject();
		// A JSONException is only logged, so the worker still posts whatever part of the body was
		// built.
		try {
			JSONObject pageJson = new JSONObject();
			JSONObject meet_info = new JSONObject();
			JSONObject search_condition = new JSONObject();
			pageJson.put("page_index", getPageIndex());
			pageJson.put("page_size", PAGE_SIZE);
			requestJson.put("page", pageJson);
			meet_info.put("meet_longitude", longitude);
			meet_info.put("meet_latitude", latitude);
			meet_info.put("user_id", currentUserId);
			requestJson.put("meet_info", meet_info);
			Log.e(LOG_TAG, " getMeet " + currentUserId + currentUserId);
			search_condition.put("sortType", sortType);
			search_condition.put("joinType", joinType);
			// costType is always "0" in this request.
			search_condition.put("costType", "0");
			requestJson.put("search_condition", search_condition);
			Log.e(LOG_TAG, " getMeet " + requestJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//访问网络,加入子线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The post blocks, so it runs on its own thread. Results come back only through
				// handler, which was created on the main thread and delivers on its looper.
				String result = HttpPostJson.postJson(Constants.GET_NEARBY_MEETS_V3_URL,
						requestJson);
				Log.e(LOG_TAG, " getMeet  result =" + result);
				// A null response is reported as a load error.
				if (result != null) {//设置处理结果
					Message msg = new Message();
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						JSONObject resultInfo = resultJson
								.getJSONObject("result_info");
						String retCode = resultInfo
								.getString("ret_code");
						String retMsg = resultInfo.getString("ret_msg");
						// ret_code "0" means success; any other code sends ret_msg as the error
						// text. A missing result_info or ret_code throws and is caught below as a
						// generic failure.
						if ("0".equals(retCode)) {
							MeetListInfo responseInfo = null;
							// The parsed entity is used only if it is a MeetListInfo; otherwise
							// list stays null and the message reports 0 rows.
							BaseEntity baseEntity = JacksonUtils.parseEntity(resultJson.toString(), MeetListInfo.class);
							if(baseEntity != null) {
								if(baseEntity instanceof MeetListInfo){
									responseInfo = (MeetListInfo) baseEntity;
								}
							}
							List<MeetInfoDetails> list = null;
							if (responseInfo != null) {
								list = responseInfo.getMeet_infos();
								// Rows are appended to the shared list on the main thread, ahead of
								// the result message, so a refresh must clear it first. Only the
								// size of this page goes into the message.
								final List<MeetInfoDetails> page = new ArrayList<MeetInfoDetails>(list);
								handler.post(new Runnable() {
									@Override
									public void run() {
										meetList.addAll(page);
									}
								});
							}
							if (list != null && list.size() > 0) {
								// obj becomes an Integer here, which handleResult casts; on the
								// error paths it is a String.
								msg.obj = list.size();
							} else{
								msg.obj = 0;
							}
							msg.what = MSG_LOAD_SUCCESS;
						} else {
							msg.what = MSG_LOAD_ERROR;
							msg.obj = retMsg;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = MSG_LOAD_ERROR;
						msg.obj = "获取约局失败";
						e.printStackTrace();
						handler.sendMessage(msg);
					}
				} else {
					// obtainMessage takes a pooled Message and sets what and obj in one step.
					handler.sendMessage(handler.obtainMessage(MSG_LOAD_ERROR, "获取约局失败"));
				}
			}
		}).start();
	}
	
	/**
	 * 根据KTV ID 获取相关的约局
	 */
	private void requestShopMeets() {
		// Builds the same page and meet_info body as requestMeetsByCondition, but sorts with
		// sortType 1 and selects one shop's finished or ongoing meets through ktvMeetType and
		// shop_id.
		final JSONObject requestJson = new JSONObject();
		try {
			JSONObject pageJson = new JSONObject();
			JSONObject meet_info = new JSONObject();
			JSONObject search_condition = new JSONObject();
			pageJson.put("page_index", getPageIndex());
			pageJson.put("page_size", PAGE_SIZE);
			requestJson.put("page", pageJson);
			meet_info.put("meet_longitude", longitude);
			meet_info.put("meet_latitude", latitude);
			meet_info.put("user_id", currentUserId);
			requestJson.put("meet_info", meet_info);
			search_condition.put("sortType", 1);
			if(TAG_SHOP_FINISHED.equals(meetTag)) {
				search_condition.put("ktvMeetType", 2);
			} else if(TAG_SHOP_ACTIVITY.equals(meetTag)) {
				search_condition.put("ktvMeetType", 1);
			}
			requestJson.put("search_condition", search_condition);
			requestJson.put("shop_id", shopId);
			Log.e(LOG_TAG, " getMeet " + requestJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//访问网络,加入子线程中
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Response handling matches requestMeetsByCondition: rows are posted to meetList
				// first, then a success message carries their count, or an error message carries
				// text.
				String result = HttpPostJson.postJson(Constants.GET_KTV_MEETS_V3_URL,
						requestJson);
				Log.e(LOG_TAG, " getMeet  result =" + result);
				if (result != null) {//设置处理结果
					Message msg = new Message();
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						JSONObject resultInfo = resultJson
								.getJSONObject("result_info");
						String retCode = resultInfo
								.getString("ret_code");
						String retMsg = resultInfo.getString("ret_msg");
						if ("0".equals(retCode)) {
							MeetListInfo responseInfo = null;
							BaseEntity baseEntity = JacksonUtils.parseEntity(resultJson.toString(), MeetListInfo.class);
							if(baseEntity != null) {
								if(baseEntity instanceof MeetListInfo){
									responseInfo = (MeetListInfo) baseEntity;
								}
							}
							List<MeetInfoDetails> list = null;
							if (responseInfo != null) {
								list = responseInfo.getMeet_infos();
								final List<MeetInfoDetails> page = new ArrayList<MeetInfoDetails>(list);
								handler.post(new Runnable() {
									@Override
									public void run() {
										meetList.addAll(page);
									}
								});
							}
							if (list != null && list.size() > 0) {
								msg.obj = list.size();
							} else{
								msg.obj = 0;
							}
							msg.what = MSG_LOAD_SUCCESS;
						} else {
							msg.what = MSG_LOAD_ERROR;
							msg.obj = retMsg;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						msg.what = MSG_LOAD_ERROR;
						msg.obj = "获取约局失败";
						e.printStackTrace();
						handler.sendMessage(msg);
					}
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_LOAD_ERROR, "获取约局失败"));
				}
			}
		}).start();
	}
	
	/**
	 * Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the no-argument constructor while the activity is
			// constructed, so it is bound to the main looper, and every case runs on the UI
			// thread.
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				loadingDataView.setVisibility(View.GONE);
				handleResult(msg);
				break;
			case MSG_LOAD_ERROR:
				// On failure the page index steps back as for an empty page and the pulls are
				// reset. obj is shown as the toast text, so it must be non-null.
				loadingDataView.setVisibility(View.GONE);
				listView.stopRefresh();
				listView.stopLoadMore();
				changePageIndex(false);
				resetListStatus();
				TipsToast.showWithText(context,R.drawable.tips_error,msg.obj.toString());
				break;
			// Codes 304 and 404 only close loadingDialog and show a fixed message; they leave the
			// list state untouched.
			case 304:
				loadingDialog.dismiss();
				TipsToast.showWithText(context,R.drawable.tips_error,"获取数据错误");
				break;
			case 404:
				loadingDialog.dismiss();
				TipsToast.showWithText(context,R.drawable.tips_error,"获取数据异常");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 实现下拉刷新监听
	 */
	private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Both callbacks come from XListView's pull gestures; onListRefresh and onListLoadMore
			// show how they share pageIndex.
			onListRefresh();
		}

		@Override
		public void onLoadMore() {
			onListLoadMore();
		}
	};
	
	/**
	 * 实现 Item 点击监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped; every other position maps to meetList index position - 1.
			if (position - 1 >= 0) {
				String userId = meetList.get(position - 1).getUser_id() +"";
				Intent intent = new Intent(context, MeetDetailsS.class);
				intent.putExtra("meetId",
						meetList.get(position - 1).getMeet_id() + "");
				intent.putExtra("isInvited", isInvited);
				// When the meet's owner is the current user, the detail screen gets TAG_JOINED,
				// otherwise TAG_INITIATED. userId is built with + "" so a numeric id is compared
				// as text.
				if (currentUserId.equals(userId)) {
					intent.putExtra(EXTRA_MEET_TAG, TAG_JOINED);
				} else {
					intent.putExtra(EXTRA_MEET_TAG, TAG_INITIATED);
				}
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Read by UpdateMeetsReceiver to pick the row to remove.
	 */
	public int getRemovePosition() {
		return removePosition;
	}
	public void setRemovePosition(int removePosition) {
		this.removePosition = removePosition;
	}


	private class UpdateMeetsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("UpdateMeetsReceiver", " intent.getAction()="+intent.getAction());
			if ("action_update_meet_list".equals(intent.getAction())) {
				Log.e("UpdateMeetsReceiver", "UpdateMeetsReceiver enter");
				// Example: with 5 rows, position 3 passes (5 > 4) and is removed, while position 4
				// fails (5 > 5) and the list is left as it is.
				if(meetList.size() > (getRemovePosition() + 1)) {
					meetList.remove(getRemovePosition());
				}
				// The adapter is refreshed whether or not a row was removed, and skipped if no
				// page has created it yet.
				if (meetListAdapter != null) {
					meetListAdapter.setData(meetList);
					meetListAdapter.notifyDataSetChanged();
				} 
			}
		}
	}
}
