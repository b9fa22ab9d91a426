/*
 * Shows nearby users from a server as swipeable grid pages of 12, with a drop-down filter for sex,
 * sort order and one skill type. onCreateView resolves the city on a worker thread, derives a sex
 * filter from the account and sends the first request. requestPeople posts a JSON query for up to
 * 60 records per server page on another thread, and the outcome reaches messageHandler as an
 * integer message code. A fresh query (code 400) rebuilds every grid page from skillors, while a
 * left swipe on the last page increments pageIndex and appends the returned batch (code 800) as
 * extra pages. loadingDone, pageIndex, skillTypeId and the person lists are shared between the UI
 * thread and these workers.
 */
package com.torlero.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.service.XmppApplication;
import com.torlero.account.UserAccountInfo;
import com.torlero.activity.SearchActivity;
import com.torlero.adapter.SkillFilterAdapter;
import com.torlero.adapter.SkillGridViewAdapter;
import com.torlero.entity.AddressObjVO;
import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.transform.CubeTransformer;
import com.torlero.transform.DepthPageTransformer;
import com.torlero.transform.RotateDownPageTransformer;
import com.torlero.transform.ZoomOutPageTransformer;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LBSUtil;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.xmpp.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the header buttons and raw touches on the ViewPager; the touch path is what
 * triggers loading past the data already shown.
 */
public class SkillerFragment extends Fragment implements View.OnClickListener , View.OnTouchListener{
	
	private static final int MSG_CODE_300 = 300;
	/**
	 * Codes handled by messageHandler: 400 fresh list ready, 500 empty page, 600 server error or
	 * no response, 700 parse failure, 800 appended batch in obj, 900 city name in obj, 1000
	 * reverse geocoding returned nothing.
	 */
	private static final int MSG_CODE_400 = 400;
	private static final int MSG_CODE_500 = 500;
	private static final int MSG_CODE_600 = 600;
	private static final int MSG_CODE_700 = 700;
	private static final int MSG_CODE_800 = 800;
	private static final int MSG_CODE_900 = 900;
	/**
	 * Passed as the second argument of every TipsToast call in this class.
	 */
	public static final int RESULT_ZERO = 0;
	private static final int MSG_CODE_1000 = 1000;
	private static final int POPUP_OFFSET_DP = 50;
	/**
	 * Records asked for per server page; at 12 people per grid page a full batch fills 5 grid
	 * pages.
	 */
	private static final int PAGE_SIZE = 60;
	/**
	 * Pixel constants used by getSpaceAndSize; ALL_HORIZONTAL_SPACE is also subtracted from the
	 * height budget there.
	 */
	public static final int HORIZONTAL_SPACING_MIN = 10;
	public static final int VERTICAL_SPACING = 15;
	public static final int ALL_HORIZONTAL_SPACE = 40;
	public static final int ALL_VERTICAL_SPACE = 75;
	
	private static final String TAG = "SkillerFragment";
	private LinearLayout searchButtonLayout;
	private LinearLayout rightLayout;
	private RelativeLayout topLayout;
	private DisplayImageOptions displayOptions;
	/**
	 * One GridView per 12-person page, in pager order; the pager adapter reads this list and
	 * onTouch compares against its size to detect the last page.
	 */
	private List<GridView> gridViews;
	private ViewPager viewPager;
	private SkillerViewPagerAdapter pagerAdapter;
	PopupWindow filterPopup;
	/**
	 * Everyone currently shown; a fresh query replaces it on the worker thread, and each appended
	 * batch is added to it on the UI thread.
	 */
	ArrayList<SkillorsInfo> skillors;
	/**
	 * Latest appended batch; this same list object is the payload of code 800 and is cleared by
	 * the next append.
	 */
	ArrayList<SkillorsInfo> pendingSkillors;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 1-based server page for the next request; incremented before an append and stepped back by 1
	 * whenever that append fails or comes back empty.
	 */
	int pageIndex = 1;
	boolean firstLoad = true;
	/**
	 * False while a request is in flight; requestPeople and onTouch both check it before starting
	 * an append.
	 */
	boolean loadingDone = true;
	private int viewPagerHeight = 0;
	/**
	 * Added to the grid bottom padding and to the height budget in getSpaceAndSize; nothing shown
	 * here changes it from 0.
	 */
	private int pageOffset = 0;
	/**
	 * Drag tracking for onTouch: the raw x of the first move event of a gesture is kept until the
	 * finger lifts.
	 */
	private boolean isDragging = false;
	private float touchStartX = 0;
	TextView checkTitle;
	private ImageView filterImage;
	TextView distanceTitle;
	TextView timeTitle;
	ImageView distanceCheck;
	ImageView timeCheck;
	TextView femaleButton;
	TextView maleButton;
	GridView filterSkillsGrid;
	SkillFilterAdapter filterAdapter;
	/**
	 * Skill type picked in the filter grid, or -1 for none; a positive value adds skillTypeList to
	 * the request and marks the built pages as skill-filtered. Most result codes reset it to -1
	 * after use.
	 */
	int skillTypeId = -1;
	private TextView confirmButton;
	private TextView cancelButton;
	CustomProgressDialog progressDialog;
	/**
	 * Grid position of the last tapped skill cell, -1 before any tap; used to uncheck that cell on
	 * the next tap.
	 */
	private int selectedSkillIndex = -1;
	private static final CharSequence[] sortOptions = {"离我最近", "最近登录时间" };
	String sexValue;
	/**
	 * Sex sent as user_sex and sort mode sent as rank_type; set by loadUserSettings, by the city
	 * results 900 and 1000, and by confirming the filter.
	 */
	int sexFilter;
	int rankType;
	/**
	 * Skill type of the last request; an append reads it back so paging keeps the same skill
	 * filter.
	 */
	private int skillType = -1;
	private String cityName = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Seeds cityName from the account so a name exists before loadCurrentCity reports back
		// with code 900 or 1000.
		setCityName(UserAccountInfo.getCurrentAccount().getUserCity());
        loadCurrentCity();
       initDisplayOptions();

		View contentView = inflater.inflate(R.layout.skiller_fragment, container, false);
		bindViews(contentView);
		// Display size in pixels; screenWidth drives the cell sizing in getSpaceAndSize.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		
		viewPagerHeight = viewPager.getHeight();
		gridViews = new ArrayList<GridView>();
        gridViews.clear();
        // clearViewPager, reached through the first request, reads skillors, so these lists must
        // exist before loadUserSettings runs.
        skillors = new ArrayList<SkillorsInfo>();
		skillors.clear();
		
		pendingSkillors = new ArrayList<SkillorsInfo>();
		pendingSkillors.clear();
		
		// Picks the filter defaults and sends the first fresh request.
		loadUserSettings();
		
		// messageHandler dismisses this dialog when any result code for the request arrives.
		progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
		progressDialog.setLoadingText("正在加载...");
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		return contentView;
	}
	
	private void loadCurrentCity() {
		// Reverse-geocodes the account's latitude and longitude on a worker thread; the city name
		// goes to messageHandler as code 900, or code 1000 when LBSUtil returns no address.
		new Thread(new Runnable() {
			@Override
			public void run() {
		        String lat = UserAccountInfo.getCurrentAccount().getLatitude();//纬度
		        String l0 = UserAccountInfo.getCurrentAccount().getLongitude();//经度
		        Log.e("curCity", "lat = "+lat + "l0 = "+l0);
				AddressObjVO addressVO = LBSUtil.reverseGeocode(lat, l0);
				Message msg = new Message();
				if(addressVO==null){
					msg.what = MSG_CODE_1000;
				}else{
					msg.what = MSG_CODE_900;
					msg.obj = addressVO.getCity();
				}
				messageHandler.sendMessage(msg);
			}
			
		}).start();
	}
	
	private void initDisplayOptions() {
		// Image options with memory and disk caching, RGB_565 bitmaps and integer sample-size
		// downscaling on decode.
		displayOptions = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(false)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .considerExifParams(true)
	    .displayer(new RoundedBitmapDisplayer(20))
	    .displayer(new FadeInBitmapDisplayer(0))// 设置图片淡入的时间
	    .build();
	}

	private void bindViews(View contentView) {
		// Finds the header views and wires rightLayout to the filter popup, the search bar to
		// SearchActivity and raw pager touches to onTouch.
		topLayout = (RelativeLayout) contentView.findViewById(R.id.top_layout);
		rightLayout = (LinearLayout) contentView.findViewById(R.id.right_layout);
		checkTitle = (TextView) contentView.findViewById(R.id.check_title);
		filterImage = (ImageView) contentView.findViewById(R.id.filter_image);
		rightLayout.setOnClickListener(this);
		searchButtonLayout = (LinearLayout) contentView.findViewById(R.id.search_button_layout);
		searchButtonLayout.setOnClickListener(this);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		viewPager.setOnTouchListener(this);
		// Picks one page animation, which stays for the life of this view.
		setRandomPageTransformer(1);
	}
	private void setRandomPageTransformer(int rand)
	{
		// Math.random()*10+1 lies in [1, 11), so the cast gives 1 to 10: 1, 5 and 10 (via default)
		// give the cube, 2, 4 and 6 rotate-down, 3 and 7 zoom-out, 8 and 9 depth. For example 0.47
		// gives 5.7, then 5, the cube.
		int randSum = (int) (Math.random()*10+1);
		Log.e(TAG, " random="+randSum);
		
		switch (randSum) {
		case 1:
		case 5:
			viewPager.setPageTransformer(true, new CubeTransformer());
			break;
		case 2:
		case 4:
		case 6:
			viewPager.setPageTransformer(true, new RotateDownPageTransformer());
			break;
		case 3:
		 case 7:
			viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
			break;
		case 8:
		case 9:
			viewPager.setPageTransformer(true, new DepthPageTransformer());
			
			break;

		default:
			viewPager.setPageTransformer(true, new CubeTransformer());
			break;
		}
	}
	
	private void loadUserSettings() {
		// Sex string "1" gives sexFilter 2, "2" gives 1, and any other value keeps the default 2;
		// rankType always starts at 1.
		sexValue = UserAccountInfo.getCurrentAccount().getUserSex();//同性  1 男  2 女，异性  1 女  2 男
		sexFilter = 2;
        rankType = 1;
        if("1".equals(sexValue)){
        	sexFilter = 2;
        }else if("2".equals(sexValue)){
        	sexFilter = 1;
        }
		requestPeople(sexFilter, rankType,false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause.
		MobclickAgent.onPageStart("SkillerFragment");
        // Clears the stored background-running flag each time the fragment comes to the
        // foreground.
        PreferencesUtils.putBoolean(getActivity(), PreferencesUtils.isAppBackgroundRunningKey, false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkillerFragment");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_layout:
            showFilterPopup();
			break;
		case R.id.search_button_layout:
			// Opens SearchActivity with an explicit intent.
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param sex 1 男；2 女
	 * @param rank 1 离我最近；2 最近登录时间
	 */
	private void reloadPeople(int sex, int rank) {
		// Shows a new loading dialog, returns to server page 1 and sends a fresh query, which
		// clears the pager and rebuilds it once the result arrives.
		progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
		progressDialog.setLoadingText("正在加载...");
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		setPageIndex(1);
		firstLoad = true;
        requestPeople(sex, rank,false);
	}

	public int dpToPx(Context context, float dp) {
	    // Rounds to nearest: 50 dp at density 1.5 gives 50*1.5+0.5 = 75.5, cast to 75 px.
	    return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	// 通过反射读取系统状态栏高度
	public int getStatusBarHeight(Context context){ 
	    // Starts at -1, so a failed lookup returns -1, which showFilterPopup subtracts from the
	    // popup height.
	    int result = -1; 
	    try { 
	        // Gets the resource id of status_bar_height from the internal R$dimen class by
	        // reflection and resolves it to pixels; any exception along the way is printed and the
	        // default kept.
	        Class<?> c = Class.forName("com.android.internal.R$dimen"); 
	        Object object = c.newInstance(); 
	        int height = Integer.parseInt(c.getField("status_bar_height") 
	                .get(object).toString()); 
	        result = context.getResources().getDimensionPixelSize(height); 
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	    } 
	    return result; 
	}
	
     private void showFilterPopup(){
    	// Inflates a new filter layout on every opening, binds its controls, then syncs them to
    	// the stored sexFilter and rankType before showing it.
    	LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View layoutView = layoutInflater.inflate(R.layout.skiller_filter,null);
    	bindFilterViews(layoutView);
    	// Must follow bindFilterViews, whose default selections this call overrides.
    	updateFilterState();
		filterPopup = new PopupWindow();
		filterPopup.setContentView(layoutView);
		WindowManager wm=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		filterPopup.setWidth(wm.getDefaultDisplay().getWidth());
		// Full screen width and the screen height minus 50 dp and the status bar, dropped down
		// from the bottom of topLayout.
		filterPopup.setHeight(wm.getDefaultDisplay().getHeight()-dpToPx(getActivity(), 50)-getStatusBarHeight(getActivity()));
		// Focusable and outside-touchable with a background drawable set, so a tap outside closes
		// the popup.
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(topLayout, 0, 0);
	}

	/**
	 * Looks up the popup controls and installs their listeners; the selected states set here are
	 * defaults that updateFilterState replaces.
	 */
	private void bindFilterViews(View layoutView) {
		distanceTitle = (TextView)layoutView.findViewById(R.id.distance_title);
		distanceCheck = (ImageView)layoutView.findViewById(R.id.distance_check_button);
		
		distanceTitle.setSelected(true);
		distanceTitle.setOnClickListener(distanceClickListener);
		timeTitle = (TextView)layoutView.findViewById(R.id.time_title);	
		timeCheck = (ImageView)layoutView.findViewById(R.id.time_check_button);
		timeTitle.setSelected(false);
		timeTitle.setOnClickListener(timeClickListener);
		femaleButton = (TextView)layoutView.findViewById(R.id.female);		
		maleButton = (TextView)layoutView.findViewById(R.id.male);
		femaleButton.setSelected(true);
		maleButton.setSelected(false);
		femaleButton.setOnClickListener(femaleClickListener);
		maleButton.setOnClickListener(maleClickListener);
		
		filterSkillsGrid = (GridView) layoutView.findViewById(R.id.filter_skills_gridview);
		// A new SkillFilterAdapter over SkillGridViewAdapter.SKILL_NAMES is built on every
		// opening.
		filterAdapter = new SkillFilterAdapter(getActivity(), SkillGridViewAdapter.SKILL_NAMES);
	    filterSkillsGrid.setAdapter(filterAdapter);
	    filterSkillsGrid.setOnItemClickListener(skillItemClickListener);
		
		confirmButton = (TextView) layoutView.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(confirmClickListener);
		cancelButton =  (TextView) layoutView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(cancelClickListener);
	}
	
	/**
	 * Mirrors the stored filter on the fresh controls: sexFilter 1 highlights the male button and
	 * 2 the female one; rankType 1 highlights the distance row with its check mark and 2 the time
	 * row. Other values keep the bindFilterViews defaults.
	 */
	private void updateFilterState() {
		if(sexFilter == 1){
			femaleButton.setSelected(false);
			maleButton.setSelected(true);
			femaleButton.setBackgroundResource(R.drawable.skill_uncheck_bg);
			maleButton.setBackgroundResource(R.drawable.skill_checked_bg);
			femaleButton.setTextColor(getActivity().getResources().getColor(R.color.black));
			maleButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		}else if(sexFilter == 2){
			femaleButton.setSelected(true);
			maleButton.setSelected(false);
			femaleButton.setBackgroundResource(R.drawable.skill_checked_bg);
			maleButton.setBackgroundResource(R.drawable.skill_uncheck_bg);
			femaleButton.setTextColor(getActivity().getResources().getColor(R.color.white));
			maleButton.setTextColor(getActivity().getResources().getColor(R.color.black));
		}
		if(rankType == 1){
			distanceTitle.setSelected(true);
			timeTitle.setSelected(false);
			distanceTitle.setTextColor(getActivity().getResources().getColor(R.color.app_menu_color));
			distanceCheck.setVisibility(View.VISIBLE);
			timeTitle.setTextColor(getActivity().getResources().getColor(R.color.black));
			timeCheck.setVisibility(View.GONE);
		}else if(rankType == 2){
			distanceTitle.setSelected(false);
			timeTitle.setSelected(true);
			distanceTitle.setTextColor(getActivity().getResources().getColor(R.color.black));
			distanceCheck.setVisibility(View.GONE);
			timeTitle.setTextColor(getActivity().getResources().getColor(R.color.app_menu_color));
			timeCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from the UI thread and from request workers, which step the page back after a failed
	 * append.
	 */
	final void setPageIndex(int index){
		Log.e("setPageIndex", " index="+index);
		pageIndex = index;
	}
	private int getPageIndex(){
		Log.e("getPageIndex", " pageIndex="+pageIndex);
		return pageIndex;
	}
	
	/**
	 * Converts each element with parseSkillor and skips nulls; a JSONException ends the loop and
	 * returns what was collected, so the result is never null.
	 */
	private ArrayList<SkillorsInfo> parseSkillorList(JSONArray skillorsArray){
		ArrayList<SkillorsInfo> result = new ArrayList<SkillorsInfo>();
		result.clear();
		try {
			for (int i = 0; i < skillorsArray.length(); i++) {
				JSONObject skillerObject = skillorsArray.getJSONObject(i);
				SkillorsInfo skillor = parseSkillor(skillerObject);
				if (skillor != null) {
					result.add(skillor);
				}
			}
		} catch (JSONException e) {
			Log.e("getSkillorList", "ex: " + e);
		}
		return result;
	}
    /**
     * Copies nine fields by key through JsonUtil; a JSONException from any read is logged and the
     * object returned with the fields set before it.
     */
    private SkillorsInfo parseSkillor(JSONObject jsonObject){
		SkillorsInfo skillor = null;
		try {
			skillor = new SkillorsInfo();
			skillor.setUser_id(JsonUtil.getInt(jsonObject, "user_id"));
			skillor.setLatest_time(JsonUtil.getLong(jsonObject, "latest_time"));
			skillor.setUser_nickname(JsonUtil.getString(jsonObject, "user_nickname"));
			skillor.setUser_sex(JsonUtil.getInt(jsonObject, "user_sex"));
			skillor.setAvatars_url(JsonUtil.getString(jsonObject, "avatars_url"));
			skillor.setDistance(JsonUtil.getInt(jsonObject, "distance"));
			skillor.setSkill_type(JsonUtil.getInt(jsonObject, "skill_type"));
			skillor.setSkill_status(JsonUtil.getInt(jsonObject, "skill_status"));
			skillor.setAvatars_url_b(JsonUtil.getString(jsonObject, "avatars_url_b"));
		} catch (JSONException e) {
			Log.e("getSkillRecord", " JSONException e is "+e);
		}
		return skillor;
	}
    /**
     * Bound to the looper of the thread that constructs the fragment, so worker results touch
     * views only inside this method.
     */
    Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Fresh result: the worker already refilled skillors. setViewData reads skillTypeId to
			// flag skill-filtered pages, so it is reset only afterwards.
			case MSG_CODE_400:
				setViewData();
				skillTypeId = -1;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}	
				break;
			// Empty page; for an append the worker has already stepped pageIndex back.
			case MSG_CODE_500:	
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				skillTypeId = -1;
				TipsToast.showWithText(XmppApplication.getAppContext(), RESULT_ZERO, "已到底部");
				break;			
			case MSG_CODE_600: //服务器返回错误	
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				TipsToast.showWithText(XmppApplication.getAppContext(), RESULT_ZERO, "获取数据错误");
				break;	
			case MSG_CODE_700: //解析数据异常	
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				TipsToast.showWithText(XmppApplication.getAppContext(), RESULT_ZERO, "获取数据异常");
				break;		
			// Append: page count comes from the batch size, e.g. 60 people give 5 pages and 13
			// give 2. Pages are added before the batch joins skillors, and skillTypeId is read by
			// this branch before being reset.
			case MSG_CODE_800: //加载下个页面	
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ArrayList<SkillorsInfo> pendingNearByPeoples = (ArrayList<SkillorsInfo>) message.obj;
				int pageCount = getPageCount(pendingNearByPeoples);
				boolean isFromSkill = false;
				if(skillTypeId>0){
					isFromSkill = true;
				}
				appendPages(pendingNearByPeoples,pageCount,isFromSkill);
				// Keeps skillors as the full list of everyone shown across all pages.
				skillors.addAll(pendingNearByPeoples);
				skillTypeId = -1;
				break;
			// City resolved: stored and shown in the header with the label for the derived sex,
			// and sexFilter re-derived from the account sex as in loadUserSettings.
			case MSG_CODE_900:	
				setCityName((String) message.obj);
				if("1".equals(sexValue)){//同性  1 男  2 女，异性  1 女  2 男
					sexFilter = 2;
					checkTitle.setText(getCityName()+"   女");
				}else if("2".equals(sexValue)){
					sexFilter = 1;
					checkTitle.setText(getCityName()+"   男");
				}
				break;
			// Geocoding gave nothing: falls back to the account city, with the same label and
			// sexFilter logic as code 900.
			case MSG_CODE_1000:	
				setCityName(UserAccountInfo.getCurrentAccount().getUserCity());
				if("1".equals(sexValue)){//同性  1 男  2 女，异性  1 女  2 男
					sexFilter = 2;
					checkTitle.setText(getCityName()+"   女");
				}else if("2".equals(sexValue)){
					sexFilter = 1;
					checkTitle.setText(getCityName()+"   男");
				}
				break;
			default:
				break;
			}
			
		}
    };
    
	/**
	 * Builds the query on the calling thread and posts it on a new thread; isLastItem marks an
	 * append that adds pages instead of replacing them. A fresh query clears the pager first and
	 * sends the current skillTypeId, while an append reuses the skill type of the previous request
	 * saved through setSkillType.
	 */
	private void requestPeople(final int sex,final int rank,final boolean isLastItem) {
		// An append (swipe) starts only while loadingDone is true; a fresh query always starts.
		// The worker sets it back to true when it finishes.
		if(loadingDone || !isLastItem){
			loadingDone = false;
			// A fresh query drops every existing grid page now, before the response arrives.
			if(!isLastItem){
				clearViewPager();
			}else{
				skillTypeId = getSkillType();
			}
			setSkillType(skillTypeId);
		    final JSONObject jsonObject = new JSONObject();
		    JSONObject pageObject = new JSONObject();
		    JSONArray skilllist = new JSONArray();
		    Log.e("near", "getPeople param:  index=" + this.getPageIndex() + " userSex="+sex +" rankType="+rank+" UserInfoUtils.getUserLatitude()="+ UserAccountInfo.getCurrentAccount().getLatitude()+" UserInfoUtils.getUserLongtitude()="+ UserAccountInfo.getCurrentAccount().getLongitude());
			try {
				// The skill filter is sent only once the popup has been opened (filterAdapter
				// exists) and a skill is chosen; otherwise no skillTypeList key is sent.
				if(filterAdapter!=null && skillTypeId > 0){
					skilllist.put(skillTypeId);
					jsonObject.put("skillTypeList", skilllist);
				}
				pageObject.put("page_index", this.getPageIndex());
				pageObject.put("page_size", PAGE_SIZE);
	        jsonObject.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
		        jsonObject.put("page", pageObject);
		        jsonObject.put("user_sex", sex);
		        jsonObject.put("rank_type", rank);
		        jsonObject.put("latitude", UserAccountInfo.getCurrentAccount().getLatitude());
		        jsonObject.put("longitude", UserAccountInfo.getCurrentAccount().getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed build undoes the page increment of an append and dismisses the dialog.
				if(isLastItem){
					this.setPageIndex(pageIndex-1);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				TipsToast.showWithText(XmppApplication.getAppContext(), RESULT_ZERO, "获取数据失败！");
				skillTypeId = -1;
				loadingDone = true;
			}
		// Network call and JSON parsing run here; results reach the UI only through
		// messageHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
		        String result = HttpPostJson.postJson(Constants.GET_USERS_V3_URL, jsonObject);
		        Log.e("near","获取附近技能师: "+result);
			if(result!=null){
				Message message = new Message();
				try {
					// Expected reply: result_info holding ret_code and ret_msg, plus a user_infos
					// array when ret_code is "0".
					JSONObject resultObject = new JSONObject(result.toString()); 
					JSONObject result_infoObject = resultObject.getJSONObject("result_info");
					String resultCode = result_infoObject.getString("ret_code");
					String resultMsg = result_infoObject.getString("ret_msg");
					Log.e("near", "resultCode "+resultCode);
					if("0".equals(resultCode)){//成功
			        	JSONArray skillors_infoArray = resultObject.getJSONArray("user_infos");
			        	ArrayList<SkillorsInfo> skillorList = parseSkillorList(skillors_infoArray);
			        	
			        	// A non-empty batch fills pendingSkillors for an append (code 800, list as
			        	// payload) or replaces skillors for a fresh query (code 400); both lists
			        	// are written on this worker thread.
			        	if(skillorList!=null && skillorList.size()>0){
			        		if(isLastItem){
			            		pendingSkillors.clear();
			            		pendingSkillors.addAll(parseSkillorList(skillors_infoArray));
			            		message.what = MSG_CODE_800;
			            		message.obj = pendingSkillors;
			        			messageHandler.sendMessage(message);
			            	}else{
			            		skillors.clear();
			            		skillors.addAll(parseSkillorList(skillors_infoArray));
				        		message.what = MSG_CODE_400;
				        		messageHandler.sendMessage(message);
			            	}
			        	}else if(skillorList!=null && skillorList.size()==0){
			        		if(isLastItem){
			        			setPageIndex(pageIndex-1);
			        		}
			        		message.what = MSG_CODE_500;
		        			messageHandler.sendMessage(message);
			        	}

			        }else{
			        	// Server error: same rollback, then code 600 with ret_msg only logged.
			        	if(isLastItem){
		        			setPageIndex(pageIndex-1);
		        		}
			        	Log.e("near", "获取技能师错误: "+resultMsg);
			        	message.what = MSG_CODE_600;
	        			messageHandler.sendMessage(message);
			        }
				} catch (Exception e) {
					// Any parse or runtime failure maps to code 700; the finally block reopens
					// appends whatever the outcome.
					if(isLastItem){
	        			setPageIndex(pageIndex-1);
	        		}
					Log.e("near", "解析技能师异常 : "+e);
					message.what = MSG_CODE_700;
        			messageHandler.sendMessage(message);
        			skillTypeId = -1;
				}finally{
					loadingDone = true;
				}
			}else{
				// No reply body at all is handled like a server error, code 600.
				if(isLastItem){
					setPageIndex(pageIndex-1);
				}
				Message message = new Message();
				message.what = MSG_CODE_600;
				loadingDone = true;
				messageHandler.sendMessage(message);
			}
		}
	}).start();
	
	}
}
	
	/**
	 * Toggles the tapped skill cell: unchecking sets skillTypeId to -1, checking takes it from
	 * SkillGridViewAdapter.SKILL_INDEXES at that position, so at most one skill is sent. It then
	 * unchecks the previously tapped cell when that is a different one; getChildAt returns null,
	 * skipping this, when lastIndex is past the grid's current children.
	 */
	private AdapterView.OnItemClickListener skillItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			int lastIndex = getSelectedSkillIndex();
		    if((Boolean) filterAdapter.getCheckedStates().get(position)){
		    	filterAdapter.setChecked(position, false);
		    	skillTypeId = -1;
		    	if (view != null) {
		    		TextView skillTextView = (TextView) view.findViewById(R.id.skills_name);
		    		skillTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
		    		skillTextView.setBackgroundResource(R.drawable.skill_uncheck_bg);
				    view.invalidate();
				}
		    }
		    else{
		    	filterAdapter.setChecked(position, true);
		    	skillTypeId =  SkillGridViewAdapter.SKILL_INDEXES[position];
		    	
		    	if (view != null) {
		    		TextView skillTextView = (TextView) view.findViewById(R.id.skills_name);
		    		skillTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
		        	skillTextView.setBackgroundResource(R.drawable.skill_checked_bg);
				    view.invalidate();
				}
		    }
		    if (lastIndex != -1 && lastIndex != filterSkillsGrid.getSelectedItemPosition() && lastIndex != position) {
		    	View oldView = filterSkillsGrid.getChildAt(lastIndex);
		    	if(oldView != null){
		    		 Log.e("onItemClick", "mView is ot null");
		    		 filterAdapter.setChecked(lastIndex, false);
		    		 TextView skillTextView = (TextView) oldView.findViewById(R.id.skills_name);
		    		 skillTextView.setTextColor(getActivity().getResources().getColor(R.color.black));
					 skillTextView.setBackgroundResource(R.drawable.filter_sex_unselect);
					 oldView.invalidate();
		    	}
			}
		    // Remembered so the next tap can uncheck this cell.
		    setSelectedSkillIndex(position);
		}
	};
	/**
	 * Only updates the popup controls; rankType changes when confirm reads which title is
	 * selected.
	 */
	private View.OnClickListener distanceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			distanceTitle.setTextColor(getActivity().getResources().getColor(R.color.app_menu_color));
    		distanceCheck.setVisibility(View.VISIBLE);
    		timeTitle.setTextColor(getActivity().getResources().getColor(R.color.black));
    		timeCheck.setVisibility(View.GONE);
    		distanceTitle.setSelected(true);
    		timeTitle.setSelected(false); 
		}
	};
	private View.OnClickListener timeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			distanceTitle.setTextColor(getActivity().getResources().getColor(R.color.black));
    		distanceCheck.setVisibility(View.GONE);
    		timeTitle.setTextColor(getActivity().getResources().getColor(R.color.app_menu_color));
    		timeCheck.setVisibility(View.VISIBLE);
    		distanceTitle.setSelected(false);
    		timeTitle.setSelected(true); 
		}
	};
	/**
	 * The choice lives in the buttons' selected states until confirm turns it into sexFilter.
	 */
	private View.OnClickListener femaleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			femaleButton.setSelected(true);
			femaleButton.setBackgroundResource(R.drawable.skill_checked_bg);
    		maleButton.setSelected(false);
    		maleButton.setBackgroundResource(R.drawable.skill_uncheck_bg);
    		femaleButton.setTextColor(getActivity().getResources().getColor(R.color.white));
    		maleButton.setTextColor(getActivity().getResources().getColor(R.color.black));
		}
	};
	private View.OnClickListener maleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			femaleButton.setSelected(false);
			femaleButton.setBackgroundResource(R.drawable.skill_uncheck_bg);
    		maleButton.setSelected(true);
    		maleButton.setBackgroundResource(R.drawable.skill_checked_bg);
    		femaleButton.setTextColor(getActivity().getResources().getColor(R.color.black));
    		maleButton.setTextColor(getActivity().getResources().getColor(R.color.white));
		}
	};
	
	/**
	 * Converts the popup state into sexFilter (female selected gives 2, else 1) and rankType
	 * (distance selected gives 1, else 2), updates the header label, and reloads from page 1. The
	 * skill tapped in the grid is already in skillTypeId and goes out with this reload.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			firstLoad = true;
			pageIndex = 1;
			if(femaleButton.isSelected()){
				sexFilter = 2;
    		}else {
    			sexFilter = 1;
    		}
			if(distanceTitle.isSelected()){
				rankType = 1;
			}else {
				rankType = 2;
    		}
			if(sexFilter == 1){
				checkTitle.setText(getCityName() + "   男");
			}else if(sexFilter == 2){
				checkTitle.setText(getCityName() + "   女");
			}
			reloadPeople(sexFilter,rankType);
			filterPopup.dismiss();
		}
	};
	
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the popup without touching sexFilter or rankType.
			filterPopup.dismiss();
		}
	};
	
	/**
	 * Registered on the pager in setupPages; its callbacks do nothing, so loading more pages
	 * happens only in onTouch.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int lastPosition = -1; 
		private static final String TAG = "MyOnPageChangeListener";
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			
		}
	}

	/**
	 * Removes every page before a fresh query: destroys as many positions as skillors fills at 12
	 * per page, empties gridViews and hands the emptied list back to the adapter. With no adapter
	 * yet, as on the first request, it only logs.
	 */
	private void clearViewPager()
	{
		int pageSize = getPageCount(skillors);
		SkillerViewPagerAdapter oldAdapter = (SkillerViewPagerAdapter) viewPager.getAdapter();
		viewPager.removeAllViews();
		if(oldAdapter!=null){
			for(int i=0; i<pageSize; i++)
			{
				oldAdapter.destroyItem(viewPager, i, null);
			}
			gridViews.clear();
			oldAdapter.setGridViews(gridViews);
			oldAdapter.notifyDataSetChanged();
			
			viewPager.removeAllViews();
		}else{
			Log.e("clearViewPager", "viewPager.getAdapter() is null");
		}
	}

	// 每页显示 12 个技能师
	private int getPageCount(ArrayList<SkillorsInfo> neayByPeoples) {
		// Ceiling division of the list size by 12: 24 people give 2 pages, 25 give 3, an empty
		// list 0.
		int pageCount = 12;
		int peopleSize = neayByPeoples.size();
		int pageNum;
		if (peopleSize%pageCount==0) {
			pageNum = peopleSize/pageCount;
		}else {
			pageNum = peopleSize/pageCount + 1;
		}
		
		Log.e("getPageSize", " pageSize="+pageNum);
		return pageNum;
	}

	/**
	 * Returns early once the fragment's view is gone, e.g. when a result arrives after the view
	 * was destroyed.
	 */
	private void setupPages(int pageSize, boolean isFromSkill) {
		if (this.getView() == null) {
			return;
		}
		// Uses the pager's measured height, so the layout must already have run; the array holds
		// horizontal spacing, vertical spacing, cell width and cell height.
		int[] spaceAndSize = getSpaceAndSize(viewPager.getHeight(), screenWidth);
		for (int page = 0; page < pageSize; page++) {
			GridView gridView = (GridView) View.inflate(getActivity(), R.layout.skiller_gridview, null).findViewById(R.id.skiller_grid);
			gridView.setVerticalSpacing(spaceAndSize[1]);
			gridView.setHorizontalSpacing(spaceAndSize[0]);
			gridView.setPadding(spaceAndSize[0], spaceAndSize[1], spaceAndSize[0], spaceAndSize[1]+pageOffset);
	        // Each page adapter gets its 12-person slice of skillors, the cell size, rankType, its
	        // page number and the skill flag.
	        gridView.setAdapter(new SkillGridViewAdapter(getActivity(), getPageSkillors(skillors,page), spaceAndSize[2], spaceAndSize[3], rankType, page, isFromSkill));
	        gridViews.add(gridView);
		}
		
		// Created on first use with the gridViews list; setAdapter still runs every time so the
		// pager picks up the new page count.
		if (pagerAdapter == null) {
			pagerAdapter = new SkillerViewPagerAdapter(gridViews);
		}
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
	}
	
	/**
	 * Sizes a page of 3 columns by 4 rows, returning horizontal spacing, vertical spacing, cell
	 * width and cell height. Square cells are used when the height allows at least 10 px per
	 * vertical gap; otherwise cells are sized from the height.
	 */
	private int[] getSpaceAndSize(int viewPagerHeight, int screenWidth) {
		int[] spaceAndSize = new int[4];
		int skillWidth = screenWidth-ALL_HORIZONTAL_SPACE-30;
		Log.e("getSpaceAndSize", " screenWidth"+screenWidth+" ALL_HORIZONTAL_SPACE="+ALL_HORIZONTAL_SPACE+" SkillGridViewAdapter.PADDING * 6=30");
		// Height left after four rows of square cells (4/3 of the cell width budget) plus 40. For
		// a 1080 x 1500 pager: skillWidth = 1010, 1010*4/3 = 1346, deltaY = 1500-1386 = 114, 114/5
		// = 22, giving {10, 22, 336, 336}.
		int deltaY = viewPagerHeight-(skillWidth*4/3 + ALL_HORIZONTAL_SPACE) + pageOffset;
		Log.e("getSpaceAndSize", " deltaY"+deltaY+" dx="+skillWidth+" deltaY/5="+deltaY/5);
		if(deltaY>0 && deltaY/5>=HORIZONTAL_SPACING_MIN)
		{
			spaceAndSize[0] = HORIZONTAL_SPACING_MIN;
			spaceAndSize[1] = deltaY/5;
			spaceAndSize[2] = skillWidth/3;
			spaceAndSize[3] = skillWidth/3;
		}else{
			// Fallback for short pagers with spacing fixed at 15: height 1000 and width 1080 give
			// gridViewHeight 885, horizontal spacing (1080-663-30)/4 = 96, cell width
			// (1080-384-30)/3 = 222 and cell height 885/4 = 221.
			int gridViewHeight = viewPagerHeight-ALL_VERTICAL_SPACE-ALL_HORIZONTAL_SPACE + pageOffset;
			spaceAndSize[0] = (screenWidth-3*gridViewHeight/4-30)/4;
			spaceAndSize[1] = VERTICAL_SPACING;
			spaceAndSize[2] = (screenWidth-4*spaceAndSize[0]-30)/3;
			spaceAndSize[3] = gridViewHeight/4;
		}
		Log.e("getSpaceAndSize", " spaceAndSize[0]"+spaceAndSize[0]+" spaceAndSize[1]="+spaceAndSize[1]+" spaceAndSize[2]="+spaceAndSize[2]+" spaceAndSize[3]="+spaceAndSize[3]);
		return spaceAndSize;
	}
	
	/**
	 * Adds pageSize pages for a new batch after the existing ones and moves the pager to pageId,
	 * the last page from before the append. Page ids for the adapters continue from pageId: with 5
	 * existing pages pageId is 4, the new adapters get 4 to 8, and the pager shows index 4.
	 */
	private void appendPages(ArrayList<SkillorsInfo> pendingSkillors, int pageSize,boolean isFromSkill) {
		if (this.getView() == null) {
			return;
		}
		int pageId = gridViews.size();
		if(pageId>0)
		{
			pageId -= 1;
		}else {
			pageId = 0;
		}
		for (int page = 0; page < pageSize; page++) {
			GridView gridView = (GridView) View.inflate(getActivity(), R.layout.skiller_gridview, null).findViewById(R.id.skiller_grid);
			int[] spaceAndSize = getSpaceAndSize(viewPager.getHeight(), screenWidth);
			gridView.setVerticalSpacing(spaceAndSize[1]);
			gridView.setHorizontalSpacing(spaceAndSize[0]);
			gridView.setPadding(spaceAndSize[0], spaceAndSize[1], spaceAndSize[0], spaceAndSize[1]+pageOffset);
	        gridView.setAdapter(new SkillGridViewAdapter(getActivity(), getPageSkillors(pendingSkillors,page), spaceAndSize[2], spaceAndSize[3], rankType,pageId+page,isFromSkill));
			gridViews.add(gridView);
		}
		// pagerAdapter must already exist from setupPages; the notify makes getCount include the
		// added pages.
		pagerAdapter.setGridViews(gridViews);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(pageId);
	}

	/**
	 * Each page is its GridView: instantiateItem adds the view for the position to the container
	 * and returns that view as the key, so isViewFromObject is an identity check.
	 */
	public class SkillerViewPagerAdapter extends PagerAdapter {
		private List<GridView> gridViews;

		public SkillerViewPagerAdapter(List<GridView> gridViews) {
			this.gridViews = gridViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.e("destroyItem", "  mListViews="+gridViews+" position="+position);
			// Positions at or beyond the list size are ignored instead of throwing.
			if(position<gridViews.size()){
				container.removeView(gridViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(gridViews.get(position), 0);
			return gridViews.get(position);
		}

		@Override
		public int getCount() {
		    return gridViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		/**
		 * Replaces the backing list; callers follow with notifyDataSetChanged.
		 */
		public void setGridViews(List<GridView> gridViews) {
			this.gridViews = gridViews;
		}
	}
	
	/**
	 * Returns the non-null entries at indexes 12*page to 12*page+11, clipped to the list. Page 2
	 * of 30 people gives indexes 24 to 29, six entries; a page past the end gives an empty list.
	 */
	private ArrayList<SkillorsInfo> getPageSkillors(ArrayList<SkillorsInfo> allSkillors, int currentPage) {
		ArrayList<SkillorsInfo> skillorList = new ArrayList<SkillorsInfo>();
		skillorList.clear();
		int countPerPageFull = 12;
		int start = 0 + countPerPageFull * currentPage;
		int end = start + countPerPageFull - 1;
		if(start <= allSkillors.size())
		{
			int allSize = allSkillors.size();
			for (int i = start; i <= end && i < allSize; i++) {
				SkillorsInfo info = allSkillors.get(i);
				if (allSkillors.get(i) != null) {
					skillorList.add(info);
				}
			}
		}
		return skillorList;
	}
	/**
	 * Runs for code 400: builds pages for all of skillors when it holds anyone, otherwise leaves
	 * the pager as clearViewPager left it. isFromSkill is true when the request carried a skill
	 * filter.
	 */
	final void setViewData(){
		Log.e("setViewData", "  skillorList.size()="+skillors.size());
    	if(skillors!=null && skillors.size() > 0){
    		if(firstLoad){
	    		firstLoad = false;
    		}
    		boolean isFromSkill = false;
			if(skillTypeId>0){
				isFromSkill = true;
			}
    		setupPages(getPageCount(skillors),isFromSkill);
    	}
	}
	
	/**
	 * Detects a left swipe on the last grid page to fetch the next server page. The first MOVE
	 * records the start x; on UP a leftward travel of at least 50 px, on the last page with no
	 * request running, shows the dialog, increments pageIndex and requests an append, then
	 * consumes the event. All other events return false so the pager still scrolls normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("onTouch", " onTouch() enter="+event.getAction());
		if (event.getAction() == MotionEvent.ACTION_MOVE) { 
			if(isDragging==false){
				touchStartX = 0;
				isDragging = true;
	            touchStartX = event.getRawX(); 
			}
	     } 
		else if(event.getAction() == MotionEvent.ACTION_UP){
			isDragging = false;
			boolean R2L = false;  
			// Start at 600 and lift at 520 gives -80 and loads; lifting at 570 gives -30 and is
			// ignored.
			float deltaX = event.getRawX() - touchStartX;
			if (deltaX > 0) {  
				R2L = false;  
	        } else if (deltaX < 0) {  
	        	R2L = true;  
	        }   
			// 在最后一页向左滑动时加载下一页
			if(R2L && (Math.abs(deltaX)>=50) && viewPager.getCurrentItem()==gridViews.size()-1 && loadingDone){
				progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
				progressDialog.setLoadingText("正在加载...");
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.show();
				Log.e("onTouch", "  左滑动=" );
				setPageIndex(pageIndex+1);
				requestPeople(sexFilter,rankType,true);
				return true;  
			}
		}
		return false;
	}

	public int getSelectedSkillIndex() {
		return selectedSkillIndex;
	}

	public void setSelectedSkillIndex(int selectedSkillIndex) {
		this.selectedSkillIndex = selectedSkillIndex;
	}

	public int getSkillType() {
		return skillType;
	}

	public void setSkillType(int skillType) {
		this.skillType = skillType;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}



}
