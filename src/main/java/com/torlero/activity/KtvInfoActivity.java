/*
 * Shows one shop's details and its bookable packages for a chosen date. onCreate reads the date
 * extra, builds the views and calls loadKtvInfo, which posts a JSON request on a worker thread.
 * parseKtvInfo fills shopInfo and the shared packages list there, then messages the main-thread
 * handler, which dismisses the progress dialog and either calls refreshData or shows a toast. The
 * shop header is a list header view, so package rows start at position 1. Confirming a date in the
 * calendar popup reloads the data, and after the first load only the package list is redrawn.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.KtvInfoPackageListAdapter;
import com.torlero.entity.ShopAlbumUrl;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.PackageInfo;
import com.torlero.javabeen.ShopInfo;
import com.torlero.photopager.PhotoPager;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.torlero.util.Tools;
import com.torlero.view.CalendarView;
import com.torlero.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class KtvInfoActivity extends Activity implements View.OnClickListener, CalendarView.OnItemClickListener {

	/**
	 * Message codes for the handler; parseKtvInfo and loadKtvInfo also post the literals 1 and 2,
	 * which equal these.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;
	private static final int STATE_THIRD = 3;
	private static final int STATE_FOURTH = 4;

	/**
	 * Intent extra keys: the shop id is read as an int (default 0), the package flag as an int
	 * (default 201), and the selected date as epoch milliseconds (default now).
	 */
	public static final String EXTRA_SHOP_ID = "get_shop_id";
	public static final String EXTRA_SELECTED_TYPE = "ktv_selected_type";
	public static final String EXTRA_PACKAGE_FLAG="package_flag";
	public static final String EXTRA_SELECTED_DATE = "ktv_selected_date";

	private static final String TAG = "KtvInfoActivity";

	private ImageView backImg, favorateImg, ktvPhone;
	ImageView ktvImage;
	private TextView ktvName, ktvAddress, ktvDistance, ktvHasRoom;
	TextView ktvCalendar;
	private ListView packageList;
	private KtvInfoPackageListAdapter packageAdapter;
	Context context;
	/**
	 * Album picture URLs gathered by loadAlbum on the first successful load and handed to
	 * PhotoPager.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private boolean favorite = false;
	/**
	 * Makes refreshData fill the shop fields and album only once; later reloads refresh just the
	 * adapter.
	 */
	private boolean firstLoad = true;
	CustomProgressDialog progressDialog;
	/**
	 * The one list instance shared with the adapter; parseKtvInfo clears and refills it on the
	 * worker thread before the success message is posted.
	 */
	private List<PackageInfo> packages = new ArrayList<PackageInfo>();

	PopupWindow calendarPopup;
	private TextView leftMonthText, rightMonthText;
	CalendarView calendarView;
	private TextView cancelBtn, confirmBtn;
	/**
	 * dateText is shown in the header only on confirm, while selectedTime is sent both in the
	 * request and in the order intent.
	 */
	String dateText;
	long selectedTime;

	ShopInfo shopInfo;

	/**
	 * Unverified accounts get the profile dialog instead of the order screen.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!UserAccountInfo.isCurrentAccountVertified()) {
				UserAccountInfo.showCompleteProfileDialog(KtvInfoActivity.this);
			} else {
			// Rows map onto shopInfo's package list rather than the packages field; e.g. tapping
			// position 1 sends element 0.
			Intent  intent=new Intent(context,OrderInfosActivity.class);
				// the list header occupies position 0
				intent.putExtra("packages_info_key", (Serializable)shopInfo.getPackage_infos().get(position-1));
				intent.putExtra("packages_shop_adress", shopInfo.getShop_address());
				intent.putExtra("packages_shop_id", shopInfo.getShop_id());
				intent.putExtra("packages_selected_date", selectedTime);
				context.startActivity(intent);
			}

		}
	};

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch views
	 * posted from the worker.
	 */
	final private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				refreshData();
				break;
			case MSG_FAILURE:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// msg.obj holds either the server's ret_msg or an exception message.
				TipsToast.showWithText(context, 0, msg.obj.toString());
				break;
			}

		};

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ktv_info_activity);
		this.context = this;
		// The dialog stays up during the request and is dismissed by the handler; being cancelable
		// lets the user close it if no message arrives.
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);

		progressDialog.show();
		Intent intent = getIntent();
		if (intent != null) {
			selectedTime = intent.getLongExtra(EXTRA_SELECTED_DATE, System.currentTimeMillis());
		}
		initViews();

		// initHeader may follow this because results arrive through the main-thread handler, which
		// cannot run until onCreate returns and the header views exist.
		loadKtvInfo();
		initHeader();

	}

    private void initViews() {
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(this);
		
		
		ktvName = (TextView) findViewById(R.id.ktv_name);
		favorateImg = (ImageView) findViewById(R.id.favorate_img);
		favorateImg.setOnClickListener(this);

		packageList = (ListView) findViewById(R.id.ktv_package_list);
		packageList.setOnItemClickListener(itemClickListener);
		packageList.setHeaderDividersEnabled(false);
	}

	private void initHeader() {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ktv_info_header,
				null);
		ktvImage = (ImageView) view.findViewById(R.id.ktv_image);
		ktvImage.setOnClickListener(this);

		ktvAddress = (TextView) view.findViewById(R.id.ktv_address);
		ktvAddress.setOnClickListener(this);
		ktvDistance = (TextView) view.findViewById(R.id.ktv_distance);
		ktvPhone = (ImageView) view.findViewById(R.id.ktv_phone);
		ktvPhone.setOnClickListener(this);
		ktvCalendar = (TextView) view.findViewById(R.id.ktv_calendar);
		ktvCalendar.setOnClickListener(this);
		// Formats the starting date as year-month-day for the header label.
		dateText = new SimpleDateFormat("yyyy-MM-dd").format(selectedTime);
		ktvCalendar.setText(dateText);
		ktvHasRoom = (TextView) view.findViewById(R.id.ktv_has_room);
		// Added before any adapter is set (setupAdapter runs later from refreshData); isSelectable
		// false keeps header taps away from itemClickListener.
		packageList.addHeaderView(view, null, false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.favorate_img:
			// Only flips the local flag and icon; nothing is sent to the server here.
			if (favorite) {
				favorateImg.setImageResource(R.drawable.sets_uncollect);
				favorite = false;
			} else {
				favorateImg.setImageResource(R.drawable.sets_collect);
				favorite = true;
			}
			break;
		case R.id.ktv_image:
			openPhotos();
			break;
		case R.id.ktv_phone:
			callPhone();
			break;
		case R.id.ktv_address:
			if (shopInfo != null) {
				// Coordinates go as strings because MapAddressActivity parses them back with
				// Double.parseDouble.
				String mLongitude = new StringBuilder(String.valueOf(shopInfo.getShop_longitude())).toString();
				String mLatitude = new StringBuilder(String.valueOf(shopInfo.getShop_latitude())).toString();
				String mapAddres = shopInfo.getShop_address();
				if(!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mapAddres) ) {
					Intent  intent=new Intent(context,MapAddressActivity.class);
					intent.putExtra("mLongitude",mLongitude);
					intent.putExtra("mLatitude",mLatitude);
					intent.putExtra("mapAddres",mapAddres);
					startActivity(intent);
					
				}
			}
			Log.e("点击====", "xxxx");
			break;
		case R.id.ktv_calendar:

			showCalendar();
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the address after returning, and resets the same "mapClick" preference that
		// MapAddressActivity clears in onDestroy.
		if(ktvAddress!=null){
			ktvAddress.setClickable(true);
		}
		PreferencesUtils.putBoolean(this, "mapClick", false);
	}
	

	/**
	 * Builds a one-button alert whose button just dismisses it.
	 */
	private void showPackageNotice() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("比实际到店再开包房更便宜，享受更多优惠，保证100%有包房，赶快预定吧！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void callPhone() {
		String phoneNumber = shopInfo != null ? shopInfo.getShop_phone() : null;
		if (!TextUtils.isEmpty(phoneNumber)) {
			// ACTION_DIAL only opens the dialer prefilled with the number; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			try {
				// Devices without a dialer throw ActivityNotFoundException, which is logged
				// instead of crashing.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("callPhone", "ActivityNotFoundException--------e=" + e);
			}
		} else {
			// A null or empty number, or shopInfo not loaded yet, shows a toast for 1500 ms.
			TipsToast.create(context, "无效的电话号码", 1500).show();
		}
	}

	/**
	 * Builds the request from the intent extras, the selected date, the current account's location
	 * and a single page of size 100, then fetches on a new thread.
	 */
	final void loadKtvInfo() {
		int shopId=0;
		int packag_flag=0;
		Intent intent = getIntent();
		if (intent != null){
			shopId = intent.getIntExtra(EXTRA_SHOP_ID, 0);
			packag_flag=intent.getIntExtra(EXTRA_PACKAGE_FLAG, 201);
		}
		Log.e(TAG, " pakageflag="+packag_flag);
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("shop_id", shopId);
			jsonObject.put("package_date", selectedTime);
			jsonObject.put("package_flag", packag_flag);
		
			jsonObject.put("longitude", UserAccountInfo.getCurrentAccount().getLongitude());
			jsonObject.put("latitude", UserAccountInfo.getCurrentAccount().getLatitude());
			JSONObject page_info = new JSONObject();
			page_info.put("page_index", 0);
			page_info.put("page_size", 100);
			jsonObject.put("page", page_info);
			Log.e("getKtvInfo", "jsonObject.toString() ="+jsonObject.toString());
		} catch (Exception e) {
			// A JSON building failure posts a failure message whose text becomes the toast.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Message msg = new Message();
			msg.obj = "获取数据异常";
			msg.what = 2;
			handler.sendMessage(msg);

			e.printStackTrace();
		}
		// The network call runs off the main thread because HttpPostJson.postJson is made
		// synchronously inside parseKtvInfo.
		new Thread(new Runnable() {

			@Override
			public void run() {
				parseKtvInfo(jsonObject);
			}
		}).start();

	}

	/**
	 * Runs on the worker thread: clears packages, posts the request, and reports to the handler
	 * with what 1 or 2.
	 */
	private void parseKtvInfo(JSONObject jsonObject){
		BaseEntity obj = null;
		packages.clear();
		String data = HttpPostJson.postJson(Constants.GET_PACKAGES_BY_SID_URL,jsonObject);
		Log.e("getKtvInfo", "data"+data);
		// When postJson returns null no message is posted, so neither handler branch runs.
		if (data != null) {
			Message msg = new Message();
			try {
				JSONObject responseJson = new JSONObject(data.toString());
				JSONObject result = responseJson.getJSONObject("result_info");
				String result_code = result.getString("ret_code");
				String result_msg = result.getString("ret_msg");

				// Only ret_code "0" counts as success; any other code sends ret_msg as the failure
				// text.
				if (!"0".equals(result_code)) {
					msg.obj = result_msg;
					msg.what = 2;
				} else {
					if (responseJson.has("shop_info")) {
						obj = JacksonUtils.fromJson(responseJson.getString("shop_info"), ShopInfo.class);
					}
					Log.e("getKtvInfo", "obj : " + obj);
					// Reset first so a response without shop_info leaves shopInfo null, which
					// fillShopInfo and loadAlbum then skip.
					shopInfo = null;
					if (obj != null && obj instanceof ShopInfo) {
						shopInfo = (ShopInfo) obj;
					} 
					if (shopInfo != null) {
						List<PackageInfo> list = shopInfo.getPackage_infos();
						if (list != null && list.size() > 0) {
							packages.addAll(list);
						}
					}
					// Success is reported even with an empty package list, giving an empty
					// adapter.
					msg.what = 1;
				}

			} catch (Exception e) {
				Log.e(TAG, " e is " + e.getMessage() +" e " + e);
				// Any parse failure, including a missing result_info, becomes a failure toast with
				// the exception message.
				msg.obj = e.getMessage();
				msg.what = MSG_FAILURE;
			}
			handler.sendMessage(msg);
		}
	
	}
	
	final void refreshData() {
		if (firstLoad) {
			fillShopInfo();
			loadAlbum();
			setupAdapter();
			firstLoad = false;
		} else {
			setupAdapter();
		}
	}

	/**
	 * The first call creates the adapter on the shared list; later calls hand it the same list and
	 * notify the change.
	 */
	private void setupAdapter() {
		if (packageAdapter == null) {
			packageAdapter = new KtvInfoPackageListAdapter(this, packages);
			packageList.setAdapter(packageAdapter);
		} else {
			packageAdapter.setPackages(packages);
			packageAdapter.notifyDataSetChanged();
		}
	}

	private void fillShopInfo() {
		if (shopInfo != null) {
			ktvName.setText(shopInfo.getShop_name());
			ktvAddress.setText(shopInfo.getShop_address());
			int distance = shopInfo.getDistance();
				// distance is in metres and the integer division picks the unit: 1500 gives 1 and
				// shows "1.5km", 800 gives 0 and shows "800m".
				if (distance / 1000 > 0) {
					ktvDistance.setText(new StringBuilder(String.valueOf(String.format("%.1f",(float) distance / 1000))).append(
							"km").toString());
				} else {
					ktvDistance.setText(new StringBuilder(String.valueOf(distance)).append("m").toString());
				}
			
		}

	}

	/**
	 * Collects album URLs and loads the background image with the RESOURCE_URL_ALT prefix; a null
	 * album list returns early, so the background is not loaded either.
	 */
	private void loadAlbum() {
		if (shopInfo == null || shopInfo.getShopAlbumUrl_infos() == null)
			return;
		int size = shopInfo.getShopAlbumUrl_infos().size();
		for (int i = 0; i < size; i++) {
			photoUrls.add(((ShopAlbumUrl) shopInfo.getShopAlbumUrl_infos().get(i)).getPic_url());
		}
		String bg = shopInfo.getPhoto_url();
		if (!TextUtils.isEmpty(bg)) {
			ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Constants.RESOURCE_URL_ALT)).append(bg).toString(), ktvImage, imageLoadingListener);
		} else {
			// Without a photo URL the image keeps its layout drawable, centred.
			ktvImage.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

	/**
	 * The view passed here is the ImageView being loaded into; findViewById checks that view and
	 * its children, so each fallback applies only when a matching id is found.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				ImageView ktvBgIv = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (ktvBgIv != null) {
					ktvBgIv.setImageResource(R.drawable.ktv_default_bg);
					ktvBgIv.setScaleType(ImageView.ScaleType.CENTER);
				}

				ImageView ktvAlbum1IV = (ImageView) view.findViewById(R.id.ktv_album_image1);
				if (ktvAlbum1IV != null) {
					ktvAlbum1IV.setImageResource(R.drawable.ktv_album_default_bg);
					ktvAlbum1IV.setScaleType(ImageView.ScaleType.FIT_XY);

				}

				ImageView ktvAlbum2IV = (ImageView) view.findViewById(R.id.ktv_album_image2);
				if (ktvAlbum2IV != null) {
					ktvAlbum2IV.setImageResource(R.drawable.ktv_album_default_bg);
					ktvAlbum2IV.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
			if (view != null) {
				ImageView ktvBgIv = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (ktvBgIv != null) {
					// Switches ktvImage to FIT_XY only when a ktv_bg_image view is found.
					ktvImage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Before the first successful load photoUrls is empty, so PhotoPager receives an empty list.
	 */
	private void openPhotos() {
		Intent intent = new Intent(context, PhotoPager.class);
		intent.putExtra("view_tag", "3");
		intent.putStringArrayListExtra("photos", photoUrls);
		startActivity(intent);
	}

	/**
	 * Inflates a new popup each time, full screen width and screen height minus 210 dp and the
	 * status bar, dropped 2 px below the date label.
	 */
	private void showCalendar() {
		View calendarView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.calendar_selcet_layout, null);
		initCalendarViews(calendarView);
		calendarPopup = new PopupWindow();
		calendarPopup.setContentView(calendarView);
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		calendarPopup.setWidth(wManager.getDefaultDisplay().getWidth());
		calendarPopup.setHeight(wManager.getDefaultDisplay().getHeight() - Tools.dipToPx(this, 210.0F)
				- Tools.getStatusBarHeight(this));
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		// A background drawable is set so that outside touches dismiss the popup.
		calendarPopup.setBackgroundDrawable(new BitmapDrawable());
		calendarPopup.showAsDropDown(ktvCalendar, 0, 2);
	}

	/**
	 * Rebinds the fields to this popup's views and registers the activity to receive
	 * onDateSelected.
	 */
	private void initCalendarViews(View popupView) {
		leftMonthText = (TextView) popupView.findViewById(R.id.left_moth);
		leftMonthText.setOnClickListener(leftMonthListener);
		rightMonthText = (TextView) popupView.findViewById(R.id.right_moth);
		rightMonthText.setOnClickListener(rightMonthListener);
		calendarView = (CalendarView) popupView.findViewById(R.id.calendar);
		calendarView.setOnItemClickListener(this);
		confirmBtn = (TextView) popupView.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(confirmListener);
		cancelBtn = (TextView) popupView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(cancelListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private View.OnClickListener leftMonthListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String num = calendarView.previousMonth();
			String[] array = num.split("-");
		}
	};

	private View.OnClickListener rightMonthListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String num = calendarView.nextMonth();
			String[] array = num.split("-");
		}
	};

	@Override
	public void onDateSelected(Date date) {
		dateText = new SimpleDateFormat("yyyy-MM-dd").format(date);
		selectedTime = date.getTime();
	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Since firstLoad is already false, the reload refreshes only the package list.
			ktvCalendar.setText(dateText);
			loadKtvInfo();
			calendarPopup.dismiss();

		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			calendarPopup.dismiss();
		}
	};

}
