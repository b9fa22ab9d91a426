/*
 * Shows the details screen for one shop identified by an integer id from the launching intent: a
 * header with album images, name, address, phone and meet counts, six selectable days, three
 * package slots and a package list. onCreate binds views and starts a background request for the
 * shop details. The result comes back through resultHandler on the main thread, where
 * showKtvDetails fills the screen, selects the first day and requests that day's package list.
 * Tapping a day or a package slot updates the shared selectedDate and selectedPackage fields and
 * requests the list again, which is shown through KtvPackageListAdapter.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.KtvPackageListAdapter;
import com.torlero.entity.KtvDateList;
import com.torlero.entity.KtvInfoDetails;
import com.torlero.entity.KtvPackageInfo;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.PackageInfo;
import com.torlero.photopager.PhotoPager;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KtvInfoDetialsActivity extends Activity implements OnClickListener {
	/**
	 * Intent extra key holding the shop id; when the extra is absent getIntExtra falls back to 0
	 * and that id is still requested.
	 */
	public static final String EXTRA_SHOP_ID = "get_shop_id";
	/**
	 * Codes for Message.what sent from the worker threads to resultHandler; only the first three
	 * are handled there.
	 */
	private static final int MSG_INFO_LOADED = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_PACKAGES_LOADED = 3;
	private static final int MSG_RESERVED = 4;

	private ImageView backButton, loadingImage;
	ImageView bgImage;
	private ImageView phoneButton;
	private ImageView albumImage1, albumImage2;
	private TextView  shopNameText, activeMeetText;
	TextView fileText1,fileText2, fileText3;
	private TextView finishMeetText, meetCountText, reserveHintText;
	TextView monthText1, monthText2, monthText3,
     monthText4;
	TextView monthText5, monthText6, dayText1, dayText2,
    dayText3, dayText4, dayText5, dayText6;
	TextView fileTime1, fileTime2, fileTime3;
	private TextView addressText, fileGap1, fileGap2, fileGap3;
	LinearLayout filesLayout1, filesLayout2, filesLayout3;
	private LinearLayout underwayMeetLayout,
	                     finishMeetLayout, timeLayout1, timeLayout2, timeLayout3,
	                     timeLayout4, timeLayout5, timeLayout6, timeAndPackageLayout, notPackageLayout;
	private RelativeLayout loadingLayout,headerLayout;
	/**
	 * The two meet counts gate the meet-list links in onClick and are set by fillShopInfo;
	 * banPackageTime is copied from the details in fillDateLabels.
	 */
	private int finishMeetCount = 0, activeMeetCount = 0, shopId, banPackageTime;
	/**
	 * Package slot sent as package_time, kept in 1..3 by highlightPackages and fileClickListener;
	 * it is left unchanged when a day has no open slot.
	 */
	int selectedPackage;
	private String shopPhone, shopLatitude, shopLongitude, shopAddress;
	/**
	 * selectedDate is the chosen day's getDate() turned into a string and sent as package_date;
	 * selectedKeyword mirrors the month label of that day.
	 */
	String selectedDate, selectedKeyword;
	/**
	 * Relative album paths collected by loadAlbumImages; the whole list is handed to PhotoPager
	 * when any header image is tapped.
	 */
	private ArrayList<String> albumUrls = new ArrayList<String>();
	/**
	 * Replaced on a worker thread by loadKtvInfo and read on the main thread by showDayPackages
	 * and highlightPackages, which index it 0..5.
	 */
	private List<KtvDateList> dateList = new ArrayList<KtvDateList>();
	KtvInfoDetails ktvDetails;
	KtvPackageListAdapter packageAdapter;
	ListView packageListView;
	/**
	 * Written by loadPackageList on a worker thread and read when MSG_PACKAGES_LOADED is handled;
	 * if the parsed entity is null it keeps its previous value.
	 */
	List<PackageInfo> packageInfos;
	Context context;
	// /////////////////////////////////////////////////////////////////
	// ACTIVITY LIFE CYCLE
	// /////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ktv_details_activity);
		// Must be set before initViews, because setFileLayoutWidths uses context to reach the
		// window manager and display metrics.
		context = this;
		// Views are bound before listeners are attached, since setClickListeners would otherwise
		// call methods on null fields.
		initViews();
		setClickListeners();
		startLoadingAnimation();

		Intent intent = getIntent();
		if (intent != null) {
			shopId = intent.getIntExtra(EXTRA_SHOP_ID, 0);
		}
		// The request runs on its own thread; the screen keeps showing the loading overlay until
		// MSG_INFO_LOADED arrives.
		requestKtvInfo();
	}

	/**
	 * Find and retain views from layout.
	 */
	private void initViews() {
		// Each lookup assumes ktv_details_activity contains the id; a missing id leaves the field
		// null and fails later when it is used.
		packageListView = (ListView) findViewById(R.id.ktv_package_list);
		backButton = (ImageView) findViewById(R.id.ktv_back);
		phoneButton = (ImageView) findViewById(R.id.ktv_details_ph);
		reserveHintText =(TextView)findViewById(R.id.reserve_hint);
		shopNameText = (TextView) findViewById(R.id.ktv_name);
		activeMeetText = (TextView) findViewById(R.id.activite_meet);
		finishMeetText = (TextView) findViewById(R.id.finish_meet);
		meetCountText = (TextView) findViewById(R.id.ktv_meet);
		bgImage = (ImageView) findViewById(R.id.ktv_bg_image);
		 headerLayout=(RelativeLayout)findViewById(R.id.details_header_layout);
		albumImage1 = (ImageView) findViewById(R.id.ktv_album_image1);
		albumImage2 = (ImageView) findViewById(R.id.ktv_album_image2);
		timeLayout1 = (LinearLayout) findViewById(R.id.ktv_time1);
		timeLayout2 = (LinearLayout) findViewById(R.id.ktv_time2);
		timeLayout3 = (LinearLayout) findViewById(R.id.ktv_time3);
		timeLayout4 = (LinearLayout) findViewById(R.id.ktv_time4);
		timeLayout5 = (LinearLayout) findViewById(R.id.ktv_time5);
		timeLayout6 = (LinearLayout) findViewById(R.id.ktv_time6);
		dayText1 = (TextView) findViewById(R.id.ktv_time1_day);
		dayText2 = (TextView) findViewById(R.id.ktv_time2_day);
		dayText3 = (TextView) findViewById(R.id.ktv_time3_day);
		dayText4 = (TextView) findViewById(R.id.ktv_time4_day);
		dayText5 = (TextView) findViewById(R.id.ktv_time5_day);
		dayText6 = (TextView) findViewById(R.id.ktv_time6_day);
		monthText1 = (TextView) findViewById(R.id.ktv_time1_month);
		monthText2 = (TextView) findViewById(R.id.ktv_time2_month);
		monthText3 = (TextView) findViewById(R.id.ktv_time3_month);
		monthText4 = (TextView) findViewById(R.id.ktv_time4_month);
		monthText5 = (TextView) findViewById(R.id.ktv_time5_month);
		monthText6 = (TextView) findViewById(R.id.ktv_time6_month);
		filesLayout1 = (LinearLayout) findViewById(R.id.ktv_time_files1);
		filesLayout2 = (LinearLayout) findViewById(R.id.ktv_time_files2);
		filesLayout3 = (LinearLayout) findViewById(R.id.ktv_time_files3);
		fileText1 = (TextView) findViewById(R.id.ktv_time_files1_text);
		fileText2 = (TextView) findViewById(R.id.ktv_time_files2_text);
		fileText3 = (TextView) findViewById(R.id.ktv_time_files3_text);
		fileTime1 = (TextView) findViewById(R.id.ktv_time_files1_time);
		fileTime2 = (TextView) findViewById(R.id.ktv_time_files2_time);
		fileTime3 = (TextView) findViewById(R.id.ktv_time_files3_time);
		fileGap1 = (TextView) findViewById(R.id.ktv_time_files1_gap);
		fileGap2 = (TextView) findViewById(R.id.ktv_time_files2_gap);
		fileGap3 = (TextView) findViewById(R.id.ktv_time_files3_gap);
		underwayMeetLayout = (LinearLayout) findViewById(R.id.ktv_details_underway_meet);
		finishMeetLayout = (LinearLayout) findViewById(R.id.ktv_details_finish_meet);
		addressText = (TextView) findViewById(R.id.ktv_address);

		timeAndPackageLayout = (LinearLayout) findViewById(R.id.time_and_packagelist);
		notPackageLayout = (LinearLayout) findViewById(R.id.not_package);
		loadingLayout = (RelativeLayout) findViewById(R.id.activity_loading);

		// Runs last so the three package slots already exist when their widths are set.
		setFileLayoutWidths();
	}

	/**
	 * Start animation of loading icon.
	 */
	private void startLoadingAnimation() {
		// The loading image's drawable must be an AnimationDrawable, otherwise the cast throws.
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		final AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		// Posting defers start() until the view has been attached and laid out, which a frame
		// animation needs to run; starting it directly in onCreate may leave the first frame
		// frozen.
		loadingImage.post(new Runnable() {
			@Override
			public void run() {
				loadingAnimation.start();
			}
		});
	}

	/**
	 * Set click listeners to views.
	 */
	private void setClickListeners() {
		// One shared handler, onClick, dispatches the header controls by view id, while days and
		// package slots use their own listeners.
		backButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		reserveHintText.setOnClickListener(this);
		underwayMeetLayout.setOnClickListener(this);
		finishMeetLayout.setOnClickListener(this);
		addressText.setOnClickListener(this);
		bgImage.setOnClickListener(this);
		albumImage1.setOnClickListener(this);
		albumImage2.setOnClickListener(this);
		timeLayout1.setOnClickListener(timeClickListener);
		timeLayout2.setOnClickListener(timeClickListener);
		timeLayout3.setOnClickListener(timeClickListener);
		timeLayout4.setOnClickListener(timeClickListener);
		timeLayout5.setOnClickListener(timeClickListener);
		timeLayout6.setOnClickListener(timeClickListener);
		filesLayout1.setOnClickListener(fileClickListener);
		filesLayout2.setOnClickListener(fileClickListener);
		filesLayout3.setOnClickListener(fileClickListener);
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; ids not listed fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.ktv_back:
				finish();
				break;
			case R.id.ktv_address:
				// The mapClick preference and setClickable(false) guard against starting the map
				// twice from quick taps; onResume clears both.
				if(PreferencesUtils.getBooleanOrDefault(this,"mapClick",false) == false){
					PreferencesUtils.putBoolean(this,"mapClick",true);
					addressText.setClickable(false);
					// The map is only opened once fillShopInfo has stored coordinates and an
					// address, so a tap before the details load just sets the guard.
					if (shopLongitude != null && shopLatitude != null
							&& shopAddress != null) {			
							Intent intent = new Intent(context, MapAddressActivity.class);
							intent.putExtra("mLongitude", shopLongitude);
							intent.putExtra("mLatitude", shopLatitude);
							intent.putExtra("mapAddres", shopAddress);
							startActivity(intent);
								}
				}
				Log.e("\u70b9\u51fb====", "xxxx");
				break;
			case R.id.ktv_details_ph:
				dialPhone();
				break;
			case R.id.reserve_hint:
				showReserveDialog();
				break;
			case R.id.ktv_bg_image:
			case R.id.ktv_album_image1:
			case R.id.ktv_album_image2:
				openPhotoPager();
				break;
			case R.id.ktv_details_underway_meet:
				// Meets are listed only when the count from fillShopInfo is positive, so a zero
				// count makes the link inert.
				if (activeMeetCount > 0) {
					Intent intent = new Intent(context, GetMeetsActivity.class);
					intent.putExtra("meetTag", "shop_activity_meet");
					intent.putExtra("user_id", UserAccountInfo.getCurrentAccount().getUserId());
					// The shop id is passed as a string here, unlike the int extra this screen
					// receives.
					intent.putExtra("shop_id", shopId + "");
					context.startActivity(intent);
				}
				break;
			case R.id.ktv_details_finish_meet:
				if (finishMeetCount > 0) {
					Intent intent = new Intent(context, GetMeetsActivity.class);
					intent.putExtra("meetTag", "shop_finish_meet");
					intent.putExtra("user_id", UserAccountInfo.getCurrentAccount().getUserId());
					intent.putExtra("shop_id", shopId + "");
					context.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		// Coming back from the map or another screen re-enables the address link and clears the
		// stored guard flag.
		super.onResume();
		if (addressText != null) {
			addressText.setClickable(true);
		}
		PreferencesUtils.putBoolean(this, "mapClick", false);
	}

	/**
	 * Informational dialog with a fixed title and message; its single positive button only
	 * dismisses it.
	 */
	private void showReserveDialog() {
		CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(context);
		dialogBuilder.setTitle("\u63d0\u793a");
		dialogBuilder.setMessage("\u6bd4\u5b9e\u9645\u5230\u5e97\u518d\u5f00\u5305\u623f\u66f4\u4fbf\u5b9c\uff0c\u4eab\u53d7\u66f4\u591a\u4f18\u60e0\uff0c\u4fdd\u8bc1100%\u6709\u5305\u623f\uff0c\u8d76\u5feb\u9884\u5b9a\u5427\uff01");
		dialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}

	private void dialPhone() {
		// Nothing happens until fillShopInfo has supplied a non-empty phone number.
		if (shopPhone == null || shopPhone.length() <= 0) {
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("callPhone", "ActivityNotFoundException--------e=" + e);
		}
	}

	// /////////////////////////////////////////////////////////////////
	// INTERNET REQUEST
	// /////////////////////////////////////////////////////////////////
	private void requestKtvInfo() {
		// Request body is just the shop id; a JSON error is printed and the thread still starts
		// with whatever was put.
		final JSONObject object = new JSONObject();
		try {
			object.put("shop_id", shopId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network I/O must stay off the main thread; the result is handed back only through
		// resultHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadKtvInfo(object);
			}
		}).start();
	}

	/**
	 * Load the details of KTV.
	 * 
	 * @param object
	 *            parameters object
	 */
	private void loadKtvInfo(JSONObject object) {
		// Runs on the worker thread. When postJson returns null no message is sent, so the loading
		// overlay stays up with no toast.
		String data = "";
		data = HttpPostJson.postJson(Constants.GET_PACKAGES_BY_SHOP_ID_V3_URL, object);
		Log.e("getKtvInfo", "data" + data);
		if (data != null) {
			Message message = new Message();
			try {
				JSONObject jsonObject = new JSONObject(data.toString());
				JSONObject msg = jsonObject.getJSONObject("result_info");
				String ret_code = msg.getString("ret_code");
				String ret_msg = msg.getString("ret_msg");
				// A ret_code of "0" means success; any other code sends its ret_msg to be shown as
				// a toast.
				if ("0".equals(ret_code)) {
					BaseEntity baseEntity = JacksonUtils.jsonToEntity(jsonObject.toString(),
							KtvInfoDetails.class);
					KtvInfoDetails details = null;
					if (baseEntity != null && baseEntity instanceof KtvInfoDetails) {
						details = (KtvInfoDetails) baseEntity;
					}
					// ktvDetails and dateList are assigned here on the worker thread and read only
					// after the message reaches the main thread.
					if (details != null) {
						ktvDetails = details;
						dateList = details.getDateList();
					}
					// If this response did not parse, ktvDetails may still hold an earlier result,
					// in which case the screen is refilled with it; with no result at all a fixed
					// error text is sent.
					if (ktvDetails != null) {
						message.what = MSG_INFO_LOADED;
					} else {
						message.obj = "获取数据异常";
						message.what = MSG_ERROR;
					}
				} else {
					message.obj = ret_msg;
					message.what = MSG_ERROR;
				}
			} catch (Exception e) {
				message.obj = e.getMessage();
				message.what = MSG_ERROR;
			}
			resultHandler.sendMessage(message);
		}
	}

	/**
	 * Reads shopId, selectedPackage and selectedDate at call time, so callers must update the
	 * selection before calling.
	 */
	final void requestPackageList() {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("shop_id", shopId);
			jsonObject.put("package_time", selectedPackage);
			jsonObject.put("package_date", selectedDate);
			Log.e("getKtvPackage", "json" + jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadPackageList(jsonObject);
			}
		}).start();
	}

	private void loadPackageList(JSONObject jsonObject) {
		String data = "";
		// Same request, parse and error flow as loadKtvInfo but against the package endpoint;
		// success leads to MSG_PACKAGES_LOADED even if no package list was parsed.
		data = HttpPostJson.postJson(Constants.GET_PACKAGES_BY_SHOP_ID_URL, jsonObject);
		Log.e("getKtvPackage", "data" + data);
		if (data != null) {
			Message message = new Message();
			try {
				JSONObject json = new JSONObject(data.toString());
				JSONObject msg = json.getJSONObject("result_info");
				String ret_code = msg.getString("ret_code");
				String ret_msg = msg.getString("ret_msg");
				if ("0".equals(ret_code)) {
					BaseEntity baseEntity = JacksonUtils.jsonToEntity(json.toString(),
							KtvPackageInfo.class);
					KtvPackageInfo packageinfo = null;
					if (baseEntity != null && baseEntity instanceof KtvPackageInfo) {
						packageinfo = (KtvPackageInfo) baseEntity;
					}
					if (packageinfo != null) {
						packageInfos = packageinfo.getPackage_infos();
					}
					message.what = MSG_PACKAGES_LOADED;
				} else {
					message.obj = ret_msg;
					message.what = MSG_ERROR;
				}
			} catch (Exception e) {
				message.obj = e.getMessage();
				message.what = MSG_ERROR;
			}
			resultHandler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is tied to
	 * the main looper and every UI update from the worker threads goes through here.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_INFO_LOADED:
				showKtvDetails();
				break;
			case MSG_ERROR:
				// The message object is always set for MSG_ERROR by the senders above, but an
				// exception with a null message would make toString() throw here.
				TipsToast.showWithText(context, 0, message.obj.toString());
				break;
			case MSG_PACKAGES_LOADED:
				// A new adapter is built for each response, taking the selection fields as they
				// are when the message is handled.
				packageAdapter = new KtvPackageListAdapter(context, packageInfos,
						selectedPackage, selectedDate);
				packageListView.setAdapter(packageAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Show details of KTV.
	 */
	final void showKtvDetails() {
		// Order matters: fillDateLabels sets selectedDate and selectFirstDay sets selectedPackage,
		// and both are read by requestPackageList right after.
		fillDateLabels();
		fillShopInfo();
		loadAlbumImages();
		selectFirstDay();
		requestPackageList();
		// The loading overlay is hidden only after the first day and package are selected and the
		// list request has started.
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Expects at least six entries in the date list; fewer throws IndexOutOfBoundsException on the
	 * main thread.
	 */
	private void fillDateLabels() {
		banPackageTime = ktvDetails.getCurrentBanPackageTime();
		dayText1.setText(ktvDetails.getDateList().get(0).getDesciption());
		dayText2.setText(ktvDetails.getDateList().get(1).getDesciption());
		dayText3.setText(ktvDetails.getDateList().get(2).getDesciption());
		dayText4.setText(ktvDetails.getDateList().get(3).getDesciption());
		dayText5.setText(ktvDetails.getDateList().get(4).getDesciption());
		dayText6.setText(ktvDetails.getDateList().get(5).getDesciption());
		monthText1.setText(ktvDetails.getDateList().get(0).getKeyword());
		monthText2.setText(ktvDetails.getDateList().get(1).getKeyword());
		monthText3.setText(ktvDetails.getDateList().get(2).getKeyword());
		monthText4.setText(ktvDetails.getDateList().get(3).getKeyword());
		monthText5.setText(ktvDetails.getDateList().get(4).getKeyword());
		monthText6.setText(ktvDetails.getDateList().get(5).getKeyword());
		// The default selection is day one, matching the selectFirstDay call that follows in
		// showKtvDetails.
		selectedKeyword = monthText1.getText().toString();
		selectedDate = ktvDetails.getDateList().get(0).getDate() + "";
	}

	/**
	 * Copies shop fields into both the views and the fields used later by dialPhone and the map
	 * link; without shop info these stay unset and those actions do nothing.
	 */
	private void fillShopInfo() {
		if (ktvDetails != null && ktvDetails.getShop_info() != null) {
			shopNameText.setText(ktvDetails.getShop_info().getShop_name());
			addressText.setText(ktvDetails.getShop_info().getShop_address());
			activeMeetCount = ktvDetails.getShop_info().getActivitie_meet_count();
			finishMeetCount = ktvDetails.getShop_info().getFinish_meet_count();
			activeMeetText.setText("(" + activeMeetCount + ")");
			finishMeetText.setText("(" + finishMeetCount + ")");
			// The header total is the sum of both counts, for example 2 active and 5 finished
			// shows (7).
			meetCountText.setText("(" + (activeMeetCount + finishMeetCount) + ")");
			shopPhone = ktvDetails.getShop_info().getShop_phone();
			shopLatitude = String.valueOf(ktvDetails.getShop_info().getShop_latitude());
			shopLongitude = String.valueOf(ktvDetails.getShop_info().getShop_longitude());
			shopAddress = ktvDetails.getShop_info().getShop_address();
		}
	}

	/**
	 * Display album image url.
	 */
	private void loadAlbumImages() {
		if (ktvDetails != null && ktvDetails.getShop_info() != null) {
			// The list may be null from parsing, which would throw here; an empty list skips all
			// image loading.
			int ablumImageCont = ktvDetails.getShop_info().getShopAlbumUrl_infos().size();
			// Album paths are appended, not replaced, so the list grows if this runs again for the
			// same activity.
			for (int i = 0; i < ablumImageCont; i++) {
				albumUrls.add(ktvDetails.getShop_info().getShopAlbumUrl_infos().get(i)
						.getPic_url());
			}

			if (ablumImageCont >= 1) {
				String strUrl1 = ktvDetails.getShop_info().getShopAlbumUrl_infos().get(0)
						.getPic_url();
				if (!TextUtils.isEmpty(strUrl1)) {
					// The background uses RESOURCE_URL_ALT as its base, while the two thumbnails
					// below use RESOURCE_URL.
					ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + strUrl1, bgImage, imageListener);
				} else {
					// An empty first path leaves the layout's image and only centres it.
					bgImage.setScaleType(ScaleType.CENTER);
				}
			}

			// One album path fills only the first thumbnail; two or more fill both, and paths
			// after the second are reachable only through PhotoPager.
			if (albumUrls.size() > 0 && albumUrls.size() == 1) {
				if (!TextUtils.isEmpty(albumUrls.get(0))) {
					ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(0),
							albumImage1, imageListener);
				}
			} else {
				if (albumUrls.size() > 0 && albumUrls.size() > 1) {
					if (!TextUtils.isEmpty(albumUrls.get(0))) {
						ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(0),
								albumImage1, imageListener);
					}
					if (!TextUtils.isEmpty(albumUrls.get(1))) {
						ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(1),
								albumImage2, imageListener);
					}
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////
	// TIME & FILES
	// /////////////////////////////////////////////////////////////////
	/**
	 * Listener for KTV time.
	 */
	private OnClickListener timeClickListener = new OnClickListener() {
		// Resets all six day labels to the unselected colour before the tapped day is highlighted.
		@Override
		public void onClick(View v) {
			dayText1.setTextColor(Color.parseColor("#484848"));
			dayText2.setTextColor(Color.parseColor("#484848"));
			dayText3.setTextColor(Color.parseColor("#484848"));
			dayText4.setTextColor(Color.parseColor("#484848"));
			dayText5.setTextColor(Color.parseColor("#484848"));
			dayText6.setTextColor(Color.parseColor("#484848"));
			monthText1.setTextColor(Color.parseColor("#484848"));
			monthText2.setTextColor(Color.parseColor("#484848"));
			monthText3.setTextColor(Color.parseColor("#484848"));
			monthText4.setTextColor(Color.parseColor("#484848"));
			monthText5.setTextColor(Color.parseColor("#484848"));
			monthText6.setTextColor(Color.parseColor("#484848"));
			// Shows the package area and all three slots first, so showDayPackages only has to
			// hide what the new day lacks.
			showPackageViews();

			switch (v.getId()) {
			case R.id.ktv_time1:
				dayText1.setTextColor(Color.parseColor("#20bfc9"));
				monthText1.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(0).getDate() + "";
				selectedKeyword = monthText1.getText().toString();
				// Selecting the day picks its first open slot, which sets selectedPackage before
				// the request reads it.
				selectFirstDay();
				requestPackageList();
				break;
			case R.id.ktv_time2:
				dayText2.setTextColor(Color.parseColor("#20bfc9"));
				monthText2.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(1).getDate() + "";
				selectedKeyword = monthText2.getText().toString();
				selectSecondDay();
				requestPackageList();
				break;
			case R.id.ktv_time3:
				dayText3.setTextColor(Color.parseColor("#20bfc9"));
				monthText3.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(2).getDate() + "";
				selectedKeyword = monthText3.getText().toString();
				selectThirdDay();
				requestPackageList();
				break;
			case R.id.ktv_time4:
				dayText4.setTextColor(Color.parseColor("#20bfc9"));
				monthText4.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(3).getDate() + "";
				selectedKeyword = monthText4.getText().toString();
				selectFourthDay();
				requestPackageList();
				break;
			case R.id.ktv_time5:
				dayText5.setTextColor(Color.parseColor("#20bfc9"));
				monthText5.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(4).getDate() + "";
				selectedKeyword = monthText5.getText().toString();
				selectFifthDay();
				requestPackageList();
				break;
			case R.id.ktv_time6:
				dayText6.setTextColor(Color.parseColor("#20bfc9"));
				monthText6.setTextColor(Color.parseColor("#20bfc9"));
				selectedDate = ktvDetails.getDateList().get(5).getDate() + "";
				selectedKeyword = monthText6.getText().toString();
				selectSixthDay();
				requestPackageList();
				break;
			}
		}
	};

	/**
	 * The six select methods are fixed-index wrappers around showDayPackages for days 0 to 5.
	 */
	final void selectFirstDay() {
		showDayPackages(0);
	}

	final void selectSecondDay() {
		showDayPackages(1);
	}

	final void selectThirdDay() {
		showDayPackages(2);
	}

	final void selectFourthDay() {
		showDayPackages(3);
	}

	final void selectFifthDay() {
		showDayPackages(4);
	}

	final void selectSixthDay() {
		showDayPackages(5);
	}

	/**
	 * Decide which packages to show in the current day.
	 * 
	 * @param day
	 *            0-5
	 */
	private void showDayPackages(int day) {
		// getPkgday 1 means the day has packages and each of the three slot flags decides its
		// slot's visibility; 0 hides the package area and shows the no-package view. Any other
		// value changes nothing.
		if (dateList.get(day).getPkgday() == 1) {
			timeAndPackageLayout.setVisibility(View.VISIBLE);
			if (dateList.get(day).getPkgone() == 1) {
				filesLayout1.setVisibility(View.VISIBLE);
				fileGap1.setVisibility(View.VISIBLE);
			} else if (dateList.get(day).getPkgone() == 0) {
				filesLayout1.setVisibility(View.GONE);
				fileGap1.setVisibility(View.GONE);
			}
			if (dateList.get(day).getPkgtwo() == 1) {
				filesLayout2.setVisibility(View.VISIBLE);
				fileGap2.setVisibility(View.VISIBLE);
			} else if (dateList.get(day).getPkgtwo() == 0) {
				filesLayout2.setVisibility(View.GONE);
				fileGap2.setVisibility(View.GONE);
			}
			if (dateList.get(day).getPkgthree() == 1) {
				filesLayout3.setVisibility(View.VISIBLE);
				fileGap3.setVisibility(View.VISIBLE);
			} else if (dateList.get(day).getPkgthree() == 0) {
				filesLayout3.setVisibility(View.GONE);
				fileGap3.setVisibility(View.GONE);
			}
		} else if (dateList.get(day).getPkgday() == 0) {
			timeAndPackageLayout.setVisibility(View.GONE);
			notPackageLayout.setVisibility(View.VISIBLE);
		}
		// Highlighting always runs, even for a day with no packages, so selectedPackage may keep
		// its previous value.
		highlightPackages(day);
	}

	/**
	 * Highlight the selected package.
	 * 
	 * @param day
	 *            0-5
	 */
	private void highlightPackages(int day) {
		// Every slot is reset to the unselected look first, so at most one slot ends up
		// highlighted.
		fileText1.setTextColor(Color.parseColor("#484848"));
		fileText2.setTextColor(Color.parseColor("#484848"));
		fileText3.setTextColor(Color.parseColor("#484848"));
		fileTime1.setTextColor(Color.parseColor("#484848"));
		fileTime2.setTextColor(Color.parseColor("#484848"));
		fileTime3.setTextColor(Color.parseColor("#484848"));
		filesLayout1.setBackgroundResource(R.drawable.ktv_time_white_bg);
		filesLayout2.setBackgroundResource(R.drawable.ktv_time_white_bg);
		filesLayout3.setBackgroundResource(R.drawable.ktv_time_white_bg);
		
		// The first slot whose flag is 1 wins. For example pkgone 0, pkgtwo 1, pkgthree 1 gives
		// selectedPackage 2; all three at 0 leaves selectedPackage unchanged and no slot
		// highlighted.
		if (dateList.get(day).getPkgone() == 1) {
			selectedPackage = 1;
			// highlight the first package
			fileText1.setTextColor(Color.parseColor("#ffffff"));
			fileTime1.setTextColor(Color.parseColor("#ffffff"));
			filesLayout1.setBackgroundResource(R.drawable.ktv_time_purple_bg);
		} else if (dateList.get(day).getPkgtwo() == 1 && dateList.get(day).getPkgone() == 0) {
			selectedPackage = 2;
			// highlight the second package
			fileText2.setTextColor(Color.parseColor("#ffffff"));
			fileTime2.setTextColor(Color.parseColor("#ffffff"));
			filesLayout2.setBackgroundResource(R.drawable.ktv_time_purple_bg);
		} else if (dateList.get(day).getPkgthree() == 1 && dateList.get(day).getPkgtwo() == 0
				&& dateList.get(day).getPkgone() == 0) {
			selectedPackage = 3;
			// highlight the third package
			fileText3.setTextColor(Color.parseColor("#ffffff"));
			fileTime3.setTextColor(Color.parseColor("#ffffff"));
			filesLayout3.setBackgroundResource(R.drawable.ktv_time_purple_bg);
		}
	}

	/**
	 * Listener for KTV package.
	 */
	private OnClickListener fileClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets all three slots before highlighting the tapped one, mirroring
			// highlightPackages.
			fileText1.setTextColor(Color.parseColor("#484848"));
			fileText2.setTextColor(Color.parseColor("#484848"));
			fileText3.setTextColor(Color.parseColor("#484848"));
			fileTime1.setTextColor(Color.parseColor("#484848"));
			fileTime2.setTextColor(Color.parseColor("#484848"));
			fileTime3.setTextColor(Color.parseColor("#484848"));
			filesLayout1.setBackgroundResource(R.drawable.ktv_time_white_bg);
			filesLayout2.setBackgroundResource(R.drawable.ktv_time_white_bg);
			filesLayout3.setBackgroundResource(R.drawable.ktv_time_white_bg);

			switch (v.getId()) {
			case R.id.ktv_time_files1:
				fileText1.setTextColor(Color.parseColor("#ffffff"));
				fileTime1.setTextColor(Color.parseColor("#ffffff"));
				filesLayout1.setBackgroundResource(R.drawable.ktv_time_purple_bg);
				// The date stays as chosen; only the slot changes before the list is requested
				// again.
				selectedPackage = 1;
				requestPackageList();
				break;
			case R.id.ktv_time_files2:
				fileText2.setTextColor(Color.parseColor("#ffffff"));
				fileTime2.setTextColor(Color.parseColor("#ffffff"));
				filesLayout2.setBackgroundResource(R.drawable.ktv_time_purple_bg);
				selectedPackage = 2;
				requestPackageList();
				break;
			case R.id.ktv_time_files3:
				fileText3.setTextColor(Color.parseColor("#ffffff"));
				fileTime3.setTextColor(Color.parseColor("#ffffff"));
				filesLayout3.setBackgroundResource(R.drawable.ktv_time_purple_bg);
				selectedPackage = 3;
				requestPackageList();
				break;
			}
		}
	};

	/**
	 * Makes all three slots visible; showDayPackages must run afterwards to hide the slots the
	 * selected day lacks.
	 */
	final void showPackageViews() {
		timeAndPackageLayout.setVisibility(View.VISIBLE);
		notPackageLayout.setVisibility(View.GONE);
		filesLayout1.setVisibility(View.VISIBLE);
		filesLayout2.setVisibility(View.VISIBLE);
		filesLayout3.setVisibility(View.VISIBLE);
	}

	// /////////////////////////////////////////////////////////////////
	// PHOTO
	// /////////////////////////////////////////////////////////////////
	/**
	 * Open photo pager for showing album photos.
	 */
	private void openPhotoPager() {
		Intent intent = new Intent(context, PhotoPager.class);
		// The photo list may be empty if details have not loaded yet, since albumUrls is only
		// filled by loadAlbumImages.
		intent.putExtra("view_tag", "3");
		intent.putStringArrayListExtra("photos", albumUrls);
		startActivity(intent);
	}

	/**
	 * Set the width of 3 package layouts according to screen width.
	 */
	private void setFileLayoutWidths() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Uses the full display width in pixels; getWidth on Display is deprecated but still
		// returns that width.
		int width = wm.getDefaultDisplay().getWidth();
		// 72dp is subtracted before splitting into three equal slots. For example a 1080px display
		// at density 3 gives 72dp = 216px and slots of (1080 - 216) / 3 = 288px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - dpToPx(context,
				72)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same params object is shared by all three slots, so they always have the same width.
		filesLayout1.setLayoutParams(params);
		filesLayout2.setLayoutParams(params);
		filesLayout3.setLayoutParams(params);
	}

	/**
	 * Convert dip to pixels.
	 * 
	 * @param context
	 *            context
	 * @param dip
	 *            value in dip
	 * @return value in pixels
	 */
	private int dpToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel; at density 1.5, 72dp gives
		// 108.5 and becomes 108.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Adjusts the images loaded by universal image loader: defaults on failure,
	 * stretched background on success.
	 */
	private ImageLoadingListener imageListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				// findViewById on a plain ImageView matches only the view itself, so only the
				// block for the failed view's own id applies and it gets its default image and
				// scale type.
				ImageView bg = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (bg != null) {
					bg.setImageResource(R.drawable.ktv_default_bg);
					bg.setScaleType(ScaleType.CENTER);
				}
				ImageView album1 = (ImageView) view.findViewById(R.id.ktv_album_image1);
				if (album1 != null) {
					album1.setImageResource(R.drawable.ktv_album_default_bg);
					album1.setScaleType(ScaleType.FIT_XY);
				}
				ImageView album2 = (ImageView) view.findViewById(R.id.ktv_album_image2);
				if (album2 != null) {
					album2.setImageResource(R.drawable.ktv_album_default_bg);
					album2.setScaleType(ScaleType.FIT_XY);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				// As above, the lookup succeeds only when the loaded view is the background image,
				// which is then stretched to fill.
				ImageView bg = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (bg != null) {
					bgImage.setScaleType(ScaleType.FIT_XY);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
}
