/*
 * Shows a paged, pull-to-refresh list of venues for the party type passed in the launching intent,
 * with a calendar popup that picks the date sent with each request. requestShopList builds a JSON
 * body from the page index, location, selected date, advert type, sort order and package flag,
 * posts it on a background thread, and returns the result through uiHandler tagged with a sequence
 * number. Only messages carrying the latest requestSeq are applied. handleListResult appends each
 * page to shopList and adList, builds the adapter on a first load and otherwise refreshes it, and
 * switches the empty view. For party type 8 a timer counts surplusTime down once a second, and
 * item taps are refused while it is above zero.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.KtvListAdapter;
import com.torlero.entity.AdEntity;
import com.torlero.entity.KtvListInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ShopInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.ShareUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.util.xlist.XListView;
import com.torlero.view.CalendarView;
import com.torlero.view.CalendarView.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以载体为主的列表界面。
 */
public class KtvListActivity extends Activity implements OnClickListener,OnItemClickListener{

	/**
	 * Posted by countdownTask: a tick while surplusTime is above zero, and an end once it is not.
	 */
	private static final int MSG_COUNTDOWN_TICK = 400;
	private static final int MSG_COUNTDOWN_END = 500;


	/**
	 * Preference key for the last pull-to-refresh time; reloadList writes it, and it is read back
	 * as the list header's refresh text when the adapter is rebuilt.
	 */
	private static final String REFRESH_TIME_KEY = "get_meet_list_refresh_time";
	private static final String PULL_TEXT_COLOR = "#FFFFFF";
	private static final String LOAD_TEXT_COLOR = "#FFFFFF";
	public static final String EXTRA_PARTY_TYPE = "ktv_party_type_key";//进入Ktv列表界面的具体类型的key
	/**
	 * Sent as page_size with every request; page_index comes from pageIndex.
	 */
	private static final int PAGE_SIZE = 50 ;//加载的页面大小

	/** 进入ktv列表界面的party类型 */
	public static final int PARTY_TYPE_DEFAULT = 0;
	/**
	 * These values match the EXTRA_PARTY_TYPE cases in applyPartyType and showBanner; only 8 turns
	 * on the countdown and hides the date filter.
	 */
	public static final int PARTY_TYPE_FRIEND = 1;
	public static final int PARTY_TYPE_BIRTHDAY = 2;
	public static final int PARTY_TYPE_ENTERPRISE = 3;
	public static final int PARTY_TYPE_BUSINESS = 4;
	public static final int PARTY_TYPE_CONFESSION = 5;
	public static final int PARTY_TYPE_BAR = 6;
	public static final int PARTY_TYPE_FREE = 7;
	public static final int PARTY_TYPE_FLASH_SALE = 8;
	
	/** 进入ktv列表界面的类型包括两种：有活动的；没有活动的 */
	public static final int LIST_TYPE_NONE = 0; //无活动
	/**
	 * Stored in listType and passed to KtvListAdapter; type 8 sets listType to 3, which is outside
	 * these two.
	 */
	public static final int LIST_TYPE_ADVERT = 1; //有活动

	/** 进入ktv列表界面的具体类型：友朋聚会 */
	public static final int PACKAGE_FLAG_FRIEND = 201;
	/** 进入ktv列表界面的具体类型：生日Party */
	public static final int PACKAGE_FLAG_BIRTHDAY = 202;
	/** 进入ktv列表界面的具体类型：企业团建 */
	public static final int PACKAGE_FLAG_ENTERPRISE = 203;
	/** 进入ktv列表界面的具体类型：商务宴请 */
	public static final int PACKAGE_FLAG_BUSINESS = 204;
	/** 进入ktv列表界面的具体类型：表白专场 */
	public static final int PACKAGE_FLAG_CONFESSION = 205;
	/** 进入ktv列表界面的具体类型：酒吧专场 */
	public static final int PACKAGE_FLAG_BAR = 206;
	
	
	/**默认排序*/
	public static final int SORT_DEFAULT = 0;
	/** 按距离排序 */
	public static final int SORT_BY_DISTANCE = 1;
	/** 按人气排序 */
	public static final int SORT_BY_POPULARITY = 2;
	/** 按价格排序 */
	public static final int SORT_BY_PRICE = 3;


	private static final String TAG = "KtvListActivity";
	private static final int MSG_INIT = 100;
	/**
	 * Both codes carry the request sequence number in arg1 so that the handler can drop replies
	 * from superseded requests.
	 */
	private static final int MSG_DATA_LOADED = 200;
	private static final int MSG_LOAD_FAILED = 300;

	//view
	private ImageView backButton; //返回
	private ImageView shareButton; //分享
	private TextView titleView; //标题
	private LinearLayout dateFilterLayout; //日期筛选
	private LinearLayout timeDelayLayout;
	private TextView hourView;
	private TextView secondView;
	private TextView minuteView;
	private TextView lineView;
	
	private LinearLayout filterLayout; //筛选条件
	private ImageView bannerImage;  //广告
	XListView shopListView;    //数据列表
	private LinearLayout notDataView;//无数据页面
	TextView dateFilterView; //日期筛选
	private LinearLayout nearFilterLayout; //附近筛选
	CustomProgressDialog progressDialog;
	private KtvListAdapter shopAdapter;//数据适配器
	PopupWindow calendarPopup; //自定义的弹出式窗口
	private TextView leftMonthView; //左月
	private TextView rightMonthView;//右月
	CalendarView calendarView;     //自定以的日历控件
	private TextView cancelButton;//取消按钮
	private TextView confirmButton;//确定按钮

	//data
	String curDate; //当前日期 , 只保留年月日 2007-10-01  这种形式
	/**
	 * Sent as package_date; set to now in onCreate and replaced by onDateSelected or by the
	 * confirm fallback.
	 */
	long selectedDate; //夹带时分秒的日期 可以精确到毫秒
	List<ShopInfo> shopList = new ArrayList<ShopInfo>();
    List<AdEntity> adList = new ArrayList<AdEntity>();
	/**
	 * One-based page number; changePageIndex never lets it drop below 1.
	 */
	int pageIndex = 1;
	/**
	 * Sent as orderBy; 3 equals SORT_BY_PRICE, and calendar confirm resets it to 3.
	 */
	int orderBy=3;
	/**
	 * When true, the next successful reply builds a new adapter instead of updating the existing
	 * one.
	 */
	boolean firstLoad = true; //第一次加载
	private int listType = LIST_TYPE_ADVERT; // 列表类型
	int packageFlag = 0;//选择类型标识
	int partyType = 0;
	private int advertType=2;
	
	/**
	 * Timer(true) runs its thread as a daemon, so it does not keep the process alive; onDestroy
	 * cancels it.
	 */
	private Timer countdownTimer = new Timer(true);
	/**
	 * Remaining countdown in milliseconds, read from the response's surplusTime field and reduced
	 * by 1000 on each timer run.
	 */
	long surplusTime = 0 ;
	
	
	/**
	 * Guards the single schedule call, because Timer.schedule throws IllegalStateException if the
	 * same TimerTask is scheduled twice.
	 */
	private boolean countdownStarted = false;
	
	// Numbers each list request; only the result of the latest one is applied.
	private int requestSeq = 0;
	
	/**
	 * Calls super.dispatchMessage first so that Runnables posted by scheduleListRefresh still run;
	 * those messages have what 0 and match no case here.
	 */
	Handler uiHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_DATA_LOADED: //加载数据
				// Example: a pull to refresh makes requestSeq 2 while request 1 is still in
				// flight; request 1's reply carries arg1 1, so it is dropped and its rows are not
				// appended to the cleared list.
				if (msg.arg1 != requestSeq) break;
				if (null != progressDialog){
					progressDialog.dismiss();
				}
				handleListResult(msg);
				break;
			case MSG_LOAD_FAILED: //加载失败
				if (msg.arg1 != requestSeq) break;
				if (null != progressDialog){
					progressDialog.dismiss();
				}
				TipsToast.showWithText(KtvListActivity.this, 0, "获取数据异常");
				shopListView.stopRefresh();
				shopListView.stopLoadMore();
				// Undoes the increment made by loadNextPage so that the next load-more asks for
				// the same page again; on page 1 it stays 1.
				changePageIndex(false);
				scheduleListRefresh(false);
				updateEmptyView(shopList.size());
				break;
				
			case MSG_COUNTDOWN_TICK:
				// Each tick only redraws the current surplusTime; the value itself is changed on
				// the timer thread.
				if(shopList!=null){
					showCountdown(surplusTime);
				}
				break;
				
			case MSG_COUNTDOWN_END:
				showCountdown(0);
				break;
			}
		}
	};
	private KtvListAdapter.OnItemClickedListener itemClickListener = new KtvListAdapter.OnItemClickedListener() {
		
		@Override
		public void onItemClick(View view, int position) {

			// surplusTime stays 0 unless a response contained surplusTime, so outside the
			// countdown every tap opens the venue.
			if(surplusTime>0){
				TipsToast.create(KtvListActivity.this,"亲，开抢时间还未到,不能抢购哦！" , 0).show();
			}else{
				Intent intent = new Intent(KtvListActivity.this, KtvInfoActivity.class);
				// position indexes shopList directly, which is the same list object the adapter
				// was given.
				intent.putExtra("get_shop_id", shopList.get(position).getShop_id());
				intent.putExtra("package_flag",packageFlag);
				intent.putExtra("ktv_selected_date", selectedDate);
				// Party type and shop id are also saved to preferences, alongside the intent
				// extras.
				PreferencesUtils.putInt(KtvListActivity.this,"ktv_selected_type",partyType);
				PreferencesUtils.putString(KtvListActivity.this, "get_shop_id", shopList.get(position).getShop_id());
				startActivity(intent);
			}
		}
	};



	//倒计时
	private TimerTask countdownTask= new TimerTask() {
		@Override
		public void run() {
			Log.e(TAG,"mTimerTask  "+"run enter");
			// Runs every 1000 ms after a 100 ms delay. For example, 3,600,000 ms reaches 0 after
			// 3600 runs, after which each run posts MSG_COUNTDOWN_END and the view shows 00:00:00;
			// a value such as 1500 goes 500, then -500, then ends.
			if(surplusTime>0){
				surplusTime = surplusTime - 1000;
				uiHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
			}else{
				uiHandler.sendEmptyMessage(MSG_COUNTDOWN_END);
			}

		}
	};

	private OnClickListener confirmClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("onClick", "   mCurDate=" + curDate);
			// If no day was tapped in the popup, confirm falls back to today's date and the
			// current time.
			if (TextUtils.isEmpty(curDate)) {
				curDate = DateUtils.getTodayDate();
				selectedDate = System.currentTimeMillis();
			}
			dateFilterView.setText(curDate);
			// Both lists are cleared and paging is reset before the request, so page 1 for the new
			// date replaces the old rows instead of being appended to them.
			adList.clear();
			shopList.clear();

			//参数还原
			pageIndex=1;
			orderBy=3;
			firstLoad = true;
			requestShopList(); //重新加载
			calendarPopup.dismiss();
		}
	};

	/**
	 * 弹出式窗口上的“取消”按钮
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			calendarPopup.dismiss();
		}
	};

	private OnClickListener rightMonthClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			calendarView.nextMonth().split("-");
		}
	};

	/**
	 * 日历控件左月
	 */
	private OnClickListener leftMonthClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			calendarView.previousMonth().split("-");
		}
	};

	/**
	 * 列表刷新监听
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		// A pull down restarts at page 1; a pull up requests the next page.
		@Override
		public void onRefresh() {
			reloadList();
		}
		@Override
		public void onLoadMore() {
			loadNextPage();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: findViews binds titleView and the filter views used by
		// applyPartyType, and applyPartyType sets advertType, packageFlag and partyType before
		// requestShopList sends them and showBanner reads partyType.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.e(TAG, "onCreate  entr");
		setContentView(R.layout.ktv_list_main_layout);
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// 保存选取的时间毫秒
		selectedDate = System.currentTimeMillis();
		findViews();
		applyPartyType(); //根据party的类型做相应的显示
		showBanner(partyType);

		configureListView();
		requestShopList(); //获取场馆数据
		updateFilterVisibility();
	}

	/**
	 * Binds the header, filter, countdown and list views; the date label starts at today's date.
	 */
	private void findViews() {
		backButton = (ImageView)findViewById(R.id.ktv_listview_back);
		backButton.setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.ktv_listview_title);
		dateFilterLayout = (LinearLayout)findViewById(R.id.date_filter_layout);
		dateFilterLayout.setOnClickListener(this);
		timeDelayLayout = (LinearLayout) findViewById(R.id.time_delay);
		hourView = (TextView) findViewById(R.id.time_hour);
		secondView = (TextView) findViewById(R.id.time_second);
		minuteView = (TextView) findViewById(R.id.time_minute);
		lineView = (TextView) findViewById(R.id.line);

		filterLayout = (LinearLayout) findViewById(R.id.ktv_list_filter_layout);
		shopListView = (XListView)findViewById(R.id.ktv_list);
		notDataView = (LinearLayout) findViewById(R.id.not_data_view);
		dateFilterView = (TextView) findViewById(R.id.date_filter);
		dateFilterView.setOnClickListener(this);
		dateFilterView.setText(DateUtils.getTodayDate());
		nearFilterLayout = (LinearLayout) findViewById(R.id.ktv_near_filter);
		nearFilterLayout.setOnClickListener(this);
		bannerImage = (ImageView) findViewById(R.id.banner_img);

	}

	/**
	 *
	 * 功能描述:---------------------------根据party的类型做相应的显示------------------------
	 *

	 */
	public void applyPartyType() {
		// A missing or unknown extra (default 0) matches no case, leaving listType
		// LIST_TYPE_ADVERT, packageFlag 0, advertType 2, partyType 0 and the layout's own title.
		int type = getIntent().getIntExtra(EXTRA_PARTY_TYPE, 0);
		switch (type) {
		case 1:
			titleView.setText("朋友聚会");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag = PACKAGE_FLAG_FRIEND;
			advertType = 4;
			partyType = 1;
			break;
		case 2:
			titleView.setText("生日party");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag = PACKAGE_FLAG_BIRTHDAY;
			advertType=5;
			partyType = 2;
			break;
		case 3:
			titleView.setText("企业团建");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag=PACKAGE_FLAG_ENTERPRISE;
			advertType=6;
			partyType = 3;
			break;
		case 4:
			titleView.setText("商务宴请");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag=PACKAGE_FLAG_BUSINESS;
			advertType=7;
			partyType = 4;
			break;
		case 5:
			titleView.setText("表白专场");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag=PACKAGE_FLAG_CONFESSION;
			advertType=8;
			partyType = 5;
			break;
		case 6:
			titleView.setText("酒吧");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_ADVERT;
			packageFlag=PACKAGE_FLAG_BAR;
			advertType=9;
			partyType = 6;
			break;
		case 7:
			titleView.setText("免费区");
			dateFilterLayout.setVisibility(View.VISIBLE);
			listType = LIST_TYPE_NONE;
			packageFlag = 0;
			advertType=2;
			partyType = 7;
			break;
		// The flash-sale type hides the date filter and uses listType 3 and packageFlag 1, literal
		// values rather than the named constants.
		case 8:
			titleView.setText("闪惠区");
			dateFilterLayout.setVisibility(View.GONE);
			advertType=3;
			listType = 3;
			packageFlag=1;
			partyType = 8;
			break;
		}
	}

	/**
	 * Reads the party type from the intent again rather than from the field. Type 8 shows the
	 * countdown row and hides the near filter and divider; every other type reverses this.
	 */
	private void updateFilterVisibility() {
		Intent intent = getIntent();
		int partyType = intent.getIntExtra(EXTRA_PARTY_TYPE, 0);
		hourView = (TextView) findViewById(R.id.time_hour);
		secondView = (TextView) findViewById(R.id.time_second);
		minuteView = (TextView) findViewById(R.id.time_minute);
		lineView = (TextView) findViewById(R.id.line);
		if(8 == partyType){
			lineView.setVisibility(View.GONE);
			nearFilterLayout.setVisibility(View.GONE);
			timeDelayLayout.setVisibility(View.VISIBLE);
		}else{
			lineView.setVisibility(View.VISIBLE);
			nearFilterLayout.setVisibility(View.VISIBLE);
			timeDelayLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据party类型 广告做相应的显示
	 * @param type
	 */
	public void showBanner(int type){
		// Other values keep whatever image the layout sets; updateEmptyView later hides this
		// banner when rows exist, or may replace it with the first ad's image.
		switch (type) {
			case 1:
				bannerImage.setImageResource(R.drawable.friend_party);
				break;
			case 2:
				bannerImage.setImageResource(R.drawable.birthday_party);
				break;
			case 3:
				bannerImage.setImageResource(R.drawable.enterprise_build);
				break;
			case 4:
				bannerImage.setImageResource(R.drawable.businsee_reception);
				break;
			case 5:
				bannerImage.setImageResource(R.drawable.ask_someone_out);
				break;
			case 6:
				bannerImage.setImageResource(R.drawable.drink_bar);
				break;
			case 7:
				bannerImage.setImageResource(R.drawable.free);
				break;
			case 8:
				bannerImage.setImageResource(R.drawable.preferential);
				break;
		}
	}
	private void configureListView() {// 下拉刷新
		// The footer starts hidden, and the header and footer text are drawn in the white set by
		// the colour constants.
		shopListView.setPullRefreshEnable(true);
		shopListView.setPullLoadEnable(true);// 上拉加载更多
		shopListView.setXListViewListener(listViewListener);
		shopListView.setFooterVisible(false);//隐藏底部的更多
		shopListView.setRefreshTime("刚刚");// 设置加载时间的显示文字
		shopListView.setHeaderTextColor(Color.parseColor(PULL_TEXT_COLOR));
		shopListView.setFooterTextColor(Color.parseColor(LOAD_TEXT_COLOR));
	}

	/**
	 * 重新加载数据
	 *
	 */
	final void reloadList() { //刷新

		// Pull to refresh stays disabled until scheduleListRefresh enables it again 100 ms after
		// the reply is handled, so a second pull cannot start mid-request.
		adList.clear();
		shopList.clear();
		shopListView.setPullRefreshEnable(false);
		firstLoad = true;
		pageIndex=1;
		// The stored time becomes the header's refresh text when handleListResult rebuilds the
		// adapter.
		PreferencesUtils.putString(KtvListActivity.this, REFRESH_TIME_KEY, Tools.nowDateTime());
		requestShopList(); 
	}
	/**
	 * 加载下一页
	 *
	 */
	final void loadNextPage() { //上拉加载
		// firstLoad is set to false so that the reply updates the existing adapter. The page is
		// incremented before the request, for example from 1 to 2, and a failed load moves it
		// back.
		firstLoad = false;
		changePageIndex(true);
		shopListView.setPullLoadEnable(false);
		requestShopList(); 
	}
	private void changePageIndex(boolean next) {
		if (next) {
			pageIndex++;
		} else {
			// Decrement clamps at 1: with pageIndex 1, newIndex is 0, so pageIndex stays 1.
			int newIndex = pageIndex - 1;
			pageIndex = newIndex > 0 ? newIndex : 1;
		}
	}
	private int getPageIndex(){
		return pageIndex;
	}

	final void requestShopList(){
		// Captured before the thread starts; each call makes every earlier in-flight request
		// stale.
		final int seq = ++requestSeq;
		// 请求数据
		final JSONObject requestJson = new JSONObject();
		// A JSONException is only logged; the request is still sent with whatever fields were put
		// before it.
		try {
			JSONObject pageJson = new JSONObject();
			pageJson.put("page_index", getPageIndex() );
			pageJson.put("page_size", PAGE_SIZE);
			requestJson.put("longitude", UserAccountInfo.getInstance()
					.getLongitude());
			requestJson.put("latitude", UserAccountInfo.getInstance()
					.getLatitude());
			requestJson.put("package_date", selectedDate);
			requestJson.put("advert_name", advertType);
			requestJson.put("orderBy", orderBy);
			requestJson.put("package_flag", packageFlag);
			requestJson.put("page", pageJson);
			Log.e("getAllPackagesList", "json" +requestJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The network call runs on a plain thread; it reaches the views only through messages to
		// uiHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constants.GET_SHOP_WITH_PACKAGE2_URL;
				String data = HttpPostJson.postJson(url, requestJson);
				Log.e("getAllKtvList", "data" + data);
				// When postJson returns null, MSG_LOAD_FAILED is posted with obj left null.
				if (null != data) {
					Message msg = new Message();
					msg.arg1 = seq;
					try {
						// The body must hold result_info with ret_code and ret_msg. On code "0"
						// the whole body is parsed as KtvListInfo; a parse that yields null gives
						// obj null, which handleListResult treats as no new rows.
						JSONObject object = new JSONObject(data.toString());
						JSONObject resultInfo = object.getJSONObject("result_info");
						String code = resultInfo.getString("ret_code");
						String message = resultInfo.getString("ret_msg");
						if ("0".equals(code)) {
							BaseEntity bean = JacksonUtils.parseJson(object.toString(), KtvListInfo.class);
							Log.e("getAllKtvList", "obj : " + bean );
							KtvListInfo ktvInfoList = (bean != null && bean instanceof KtvListInfo) ? (KtvListInfo) bean : null;
							// The lists are filled on the UI thread, in handleListResult.
							msg.obj = ktvInfoList;
							msg.what = MSG_DATA_LOADED;
							uiHandler.sendMessage(msg);
						} else {
							// The handler shows a fixed toast and does not read the server message
							// placed in obj.
							msg.what = MSG_LOAD_FAILED;
							msg.obj = message;
							uiHandler.sendMessage(msg);
							Log.e("getAllKtvList","服务器获取数据异常 : " + data);
						}

						Log.e("getAllKtvList","object.has: " + object.has("surplusTime"));
						// surplusTime is read whatever ret_code is, and only after the message has
						// been posted.
						if(object.has("surplusTime")){
							surplusTime = object.getLong("surplusTime");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("getAllKtvList", "e : " + e );
						msg.what = MSG_LOAD_FAILED;
						uiHandler.sendMessage(msg);
						Log.e("getAllKtvList","服务器获取数据异常: " + e.getMessage());
					}
				} else {
					// obtainMessage puts seq in arg1, so this failure also passes the staleness
					// check only for the latest request.
					uiHandler.sendMessage(uiHandler.obtainMessage(MSG_LOAD_FAILED, seq, 0));
				}
			}
		}).start();
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// Both the date row and the date label open the calendar popup.
		switch (v.getId()) {
		case R.id.share:
			ShareUtils.init(this);
			break;
		case R.id.ktv_listview_back:
			this.finish();
			break;
		case R.id.date_filter_layout:
		case R.id.date_filter: //显示日历
			showCalendarPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 帮定弹出式窗口 显示的日历控件
	 */
	private void showCalendarPopup() {
		// A new popup is inflated on every open. Its height is the screen height minus
		// Tools.dipToPx for 95 dp minus the status bar; for example, a 1920 px screen with values
		// of 285 and 75 gives 1560 px.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.calendar_selcet_layout, null);
		bindCalendarViews(layout);
		calendarPopup = new PopupWindow();
		calendarPopup.setContentView(layout);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        calendarPopup.setWidth(windowManager.getDefaultDisplay().getWidth());
        calendarPopup.setHeight(windowManager.getDefaultDisplay().getHeight()
        		- Tools.dipToPx(this, 95.0f)
        		- Tools.getStatusBarHeight(this));

		// Focusable, outside-touchable and a non-null background together let a touch outside the
		// popup dismiss it.
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new BitmapDrawable());
		calendarPopup.showAsDropDown(filterLayout, 0, 0);
	}

	/**
	 * Rebinds the month arrows, calendar and buttons to the newly inflated popup, so calendarView
	 * always refers to the latest popup.
	 */
	private void bindCalendarViews(View layout) {
		leftMonthView = (TextView)layout.findViewById(R.id.left_moth);
		leftMonthView.setOnClickListener(leftMonthClickListener);
		rightMonthView = (TextView)layout.findViewById(R.id.right_moth);
		rightMonthView.setOnClickListener(rightMonthClickListener);
		calendarView = (CalendarView) layout.findViewById(R.id.calendar);
		calendarView.setOnItemClickListener(this);
		confirmButton = (TextView) layout.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(confirmClickListener);
		cancelButton = (TextView) layout.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(cancelClickListener);
	}

	/**
	 * Callback method to be invoked when an item in calendar view has been clicked.
	 * 选择日期
	 * @param date
	 *            the item's date.
	 */
	@Override
	public void onDateSelected(Date date) {
		// Only records the choice; the list reloads when confirm is pressed, and cancel leaves
		// curDate and selectedDate changed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		curDate = format.format(date);
		selectedDate = date.getTime();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and the timer stops further countdown messages after the activity is
		// destroyed.
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
    }
	private void handleListResult(Message msg) {
		// obj is null when the response parsed to something other than KtvListInfo.
		KtvListInfo ktvInfoList = (KtvListInfo) msg.obj;
		if (null != ktvInfoList) {
			// 场馆
			List<ShopInfo> list = ktvInfoList.getShop_infos();
			if (null != list && list.size() > 0) {
				shopList.addAll(list);
			}
			List<AdEntity> adList1 = ktvInfoList.getAdvert_inofs();
			if(null != adList1 && adList1.size()>0){
				adList.addAll(adList1);
			}
		}
		// shopList accumulates across pages. Only reloadList and the calendar
		// confirm clear it before page 1 is requested again.
		// count is the size of the whole accumulated shopList, not of the page just fetched. The
		// zero branch therefore runs only when the list is empty overall.
		int count = shopList.size();
		if (count == 0) { //没有数据
			shopListView.stopRefresh();
			shopListView.stopLoadMore();
			changePageIndex(false);
			if (null != shopAdapter) {
				shopAdapter.setShops(shopList);
				shopAdapter.notifyDataSetChanged();
			}

			// The value is passed as isFailure: false keeps pull-to-refresh enabled when the delayed
			// task runs.
			scheduleListRefresh(false);
			updateEmptyView(shopList.size()); //无数据页面显示

		} else {
			// firstLoad is true after onCreate, reloadList or a date confirm; the new adapter also
			// receives the current surplusTime.
			if (firstLoad || null == shopAdapter) {
				// The countdown is tied to party type 8 and, through countdownStarted, starts at
				// most once per activity.
				if(8 == getIntent().getIntExtra(KtvListActivity.EXTRA_PARTY_TYPE, 0)){

					if(!countdownStarted){
						countdownStarted = true;
						countdownTimer.schedule(countdownTask,100,1000);
					}
				}

				if (null != shopList) {
					shopAdapter = new KtvListAdapter(this, shopList, adList, listType,partyType,surplusTime);
					shopListView.setAdapter(shopAdapter);
					shopAdapter.setOnItemClickedListener(itemClickListener);
					shopListView.stopRefresh();
					shopListView.stopLoadMore();
					// Shows the stored refresh time, or now if none has been saved yet.
					shopListView.setRefreshTime(PreferencesUtils.getStringOrDefault(this, REFRESH_TIME_KEY, Tools.nowDateTime()));
					firstLoad = false;
				}
			} else {
				// Later pages pass the same accumulated shopList to the adapter again and ask it
				// to redraw.
				shopAdapter.setShops(shopList);
				shopAdapter.notifyDataSetChanged();
				shopListView.stopRefresh();
				shopListView.stopLoadMore();
			}
			updateEmptyView(shopList.size()); //无数据页面显示
			// Re-enables both pulls 100 ms later, after loadNextPage or reloadList disabled them.
			scheduleListRefresh(false);

		}
	}

	//判断listView 是否显示到最后一项
	private boolean isLastItemVisible() {
		// getChildAt indexes only the children currently laid out, so a null child gives -10,
		// which is not VISIBLE, and the result is false; an empty shopList returns true.
		int lastVisibleItemIndex;
		boolean isLastItemVisible = true;
		int shopListSize = shopList.size();
		if (shopListSize > 0) {
			View lastListItem =  shopListView.getChildAt(shopListSize);
			lastVisibleItemIndex = lastListItem != null ? lastListItem.getVisibility() : -10;
			isLastItemVisible = (lastVisibleItemIndex == View.VISIBLE);
		}
		Log.e("isLastItemVisible", "   visible=" + isLastItemVisible);
		return isLastItemVisible;
	}
	/**
	 * The parameter is the row count. Above zero, the empty view and banner are hidden; at zero,
	 * the banner shows the first ad's image when its URL is non-empty, and otherwise keeps the
	 * drawable from showBanner.
	 */
	private void updateEmptyView(int visible) { //显示无数据界面
		if (null != notDataView) {
			if (visible > 0) {
				notDataView.setVisibility(View.GONE);
				bannerImage.setVisibility(View.GONE);
			} else {
				String img_url = "";
				if(adList.size()>0){
					img_url = adList.get(0).getImg_url();
				}
				if (!TextUtils.isEmpty(img_url)) {
					ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + img_url, bannerImage);
				}
				bannerImage.setVisibility(View.VISIBLE);

				notDataView.setVisibility(View.VISIBLE);
			}
			// Registers notDataView as the list's empty view on every call.
			shopListView.setEmptyView(notDataView);
		}
	}

	/**
	 * 列表推迟刷新
	 * @param isFailure
	 */
	private void scheduleListRefresh(final boolean isFailure) {
		// Runs on uiHandler after 100 ms. Passing true would leave pull to refresh off; load-more
		// is turned back on in both cases.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFailure) {
					shopListView.setPullRefreshEnable(true); //下拉刷新
				} else {
					shopListView.setPullRefreshEnable(false);
				}
				shopListView.setPullLoadEnable(true); //上拉加载更多
			}
		}, 100);
	}

	/**
	 * 显示倒计时
	 *
	 * @param time
	 */
	private void showCountdown(long time) {
		// Example: 90,061,000 ms gives day 1, hour 1, min 1, s 1; days are not displayed, so the
		// views show 01:01:01.
		long day = time / (24 * 60 * 60 * 1000);
		long hour = (time - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		long min = ((time - (day * 24 * 60 * 60 * 1000)) - (hour * (60 * 60 * 1000))) / (60 * 1000);
		long s = (time - day * 24 * 60 * 60 * 1000 - hour * (60 * 60 * 1000) - min * (60 * 1000)) / (1000);
		String mHour = String.format("%02d",hour);
		String mMinute = String.format("%02d",min);
		String mSecond = String.format("%02d",s);
		Log.e(TAG,"getShowTime  enter  mHour="+mHour + "  mMinute="+mMinute+"  mSecond="+mSecond);
		hourView.setText(mHour);
		secondView.setText(mSecond);
		minuteView.setText(mMinute);
	}

}
