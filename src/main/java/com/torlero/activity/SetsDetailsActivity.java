/*
 * Shows one package's details for a date and time slot given in the launching intent, and lets the
 * user dial the shop, open the shop screen, order the package or toggle its collected state. Each
 * server call takes the same path: a method builds a JSON body on the main thread, then starts a
 * plain Thread that posts it with HttpPostJson, reads result_info.ret_code, stores results in
 * fields and sends a Message to handler. The handler then updates the views on the main thread.
 * The package request starts from onCreate, and the loading overlay hides once fillPackageInfo
 * runs. The collected flag picks both the body key and the URL of a collect request, and it flips
 * only when a success message is handled.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.entity.OrderViewInfo;
import com.torlero.entity.ShopAlbumUrl;
import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.PackageInfos;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class SetsDetailsActivity extends Activity implements View.OnClickListener{

	/**
	 * Message codes that worker threads send to handler; MSG_ERROR carries the text to toast in
	 * msg.obj.
	 */
	private static final int MSG_PACKAGE_LOADED = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_ORDER_CREATED = 3;
	private static final int MSG_COLLECTED = 4;
	private static final int MSG_UNCOLLECTED = 5;

	/**
	 * Intent extra keys read in initData: the package id, the date as epoch milliseconds in
	 * decimal text, and the time slot number.
	 */
	public static final String EXTRA_PACKAGE_ID = "get_package_id";
	public static final String EXTRA_PACKAGE_DATE = "get_package_date";
	public static final String EXTRA_PACKAGE_TIME_FILE = "get_package_timeFile";

	private ImageView backButton;
	private ImageView collectButton;

	private LinearLayout shopAddressLayout;
	private LinearLayout phoneLayout;

	ImageView bgImage;
	private ImageView albumImage1;
	private ImageView albumImage2;

	private TextView buyText;
	private TextView nameText;
	private TextView priceText;
	private TextView oldPriceText;
	private TextView descText;
	private TextView roomText;
	private TextView personNumText;
	private TextView costTimeText;
	private TextView addressText;
	private TextView distanceText;
	private TextView timeText;
	private TextView distanceToMyText;
	private TextView fileText;
	private TextView fileTimeText;
	private String shopPhone;
	private String userId;
	private String packageId;
	private String packageDate;
	private String formattedDate;
	private String longitude;
	private String latitude;

	/**
	 * Filled by submitOrder on a worker thread and read by goToConfirmPayment after
	 * MSG_ORDER_CREATED is handled.
	 */
	private String orderNumber;
	private String orderTime;
	private String orderId;
	private String surplusTime;
	private double orderPrice;

	/**
	 * Server's stored state for the package: fillPackageInfo maps 1 to collected false and 2 to
	 * collected true, and any other value leaves collected unchanged.
	 */
	private int isStore;
	private boolean collected;
	private ArrayList<String> albumUrls;
	/**
	 * Slot number: 1 is the afternoon slot, 2 the prime slot and 3 the late-night slot in
	 * showTimeSlot; createOrder sends it as package_time.
	 */
	private int timeFile;

	/**
	 * Set by fetchPackageInfo from the response and read by fillPackageInfo, goToConfirmPayment
	 * and the shop address click.
	 */
	private PackageInfosDetails packageDetails;
	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	CustomProgressDialog progressDialog;
	Context context;
	/**
	 * When true, initData hides collect and buy and makes the shop address open the shop screen.
	 */
	private boolean intentStatus = false;
	
	/**
	 * Shared by every image load. The loader passes the target ImageView as view, and findViewById
	 * on a view also matches the view itself, so each check below fires only for the image the
	 * callback concerns.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// A failed load falls back to a bundled picture, centered for the background and
			// stretched for album pictures.
			if (view != null) {
				ImageView imgView = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (imgView != null) {
					imgView.setImageResource(R.drawable.ktv_default_bg);
					imgView.setScaleType(ImageView.ScaleType.CENTER);
				}
				ImageView imageView1 = (ImageView) view.findViewById(R.id.ktv_album_image1);
				if (imageView1 != null) {
					imageView1.setImageResource(R.drawable.ktv_album_default_bg);
					imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				ImageView imageView2 = (ImageView) view.findViewById(R.id.ktv_album_image2);
				if (imageView2 != null) {
					imageView2.setImageResource(R.drawable.ktv_album_default_bg);
					imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only the background image switches to FIT_XY after a successful load; album pictures
			// keep the scale type from the layout.
			if (view != null) {
				ImageView img = (ImageView) view.findViewById(R.id.ktv_bg_image);
				if (img != null) {
					bgImage.setScaleType(ScaleType.FIT_XY);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};
	
	private OrderViewInfo orderInfo;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views. Workers assign their result fields before sending, so the values are in place when a
	 * message is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PACKAGE_LOADED:
				fillPackageInfo();
				// The loading overlay is hidden only here; an error or a null reply leaves it over
				// the screen.
				loadingLayout.setVisibility(View.GONE);
				break;
			case MSG_ERROR:
				// Errors from all three requests land here, so the dialog is dismissed whether or
				// not an order was in progress.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				TipsToast.showWithText(context, 0, msg.obj.toString());

				break;
			case MSG_ORDER_CREATED:
				goToConfirmPayment();
				break;
			// Both collect results flip the icon and flag; only the toast text differs.
			case MSG_COLLECTED:
				toggleCollectIcon();
				TipsToast.showWithText(context, 0, "套餐收藏成功");
				break;
			case MSG_UNCOLLECTED:
				toggleCollectIcon();
				TipsToast.showWithText(context, 0, "取消套餐收藏成功");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views must exist before initData touches them. Listeners are bound before initData because
	 * setOnClickListener makes a view clickable, which would undo initData's setClickable(false)
	 * on the shop address.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sets_deails);
		context = this;
		initViews();
		bindListeners();
		initData();
		startLoadingAnimation();

	}
	private void initViews(){
		// Shown only when an order is placed; being cancelable lets the user close it if no reply
		// arrives.
		progressDialog = CustomProgressDialog.createProgressDialog(SetsDetailsActivity.this);
		progressDialog.setCancelable(true);
		addressText = (TextView) findViewById(R.id.sets_deails_address);
		phoneLayout = (LinearLayout) findViewById(R.id.sets_ph);
		distanceText = (TextView) findViewById(R.id.sets_deails_distance);
		buyText = (TextView) findViewById(R.id.buy_sets);
		backButton = (ImageView) findViewById(R.id.sets_deails_back);
		collectButton = (ImageView) findViewById(R.id.sets_collect);

		bgImage = (ImageView) findViewById(R.id.ktv_bg_image);
		albumImage1 = (ImageView) findViewById(R.id.ktv_album_image1);
		albumImage2 = (ImageView) findViewById(R.id.ktv_album_image2);
		nameText = (TextView) findViewById(R.id.ktv_name);
		priceText = (TextView) findViewById(R.id.sets_details_price);
		oldPriceText = (TextView) findViewById(R.id.sets_details_old_price);
		// setFlags replaces every paint flag, so anti-aliasing is set again alongside the
		// strike-through.
		oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG); // 中划线
		distanceToMyText = (TextView) findViewById(R.id.distance_to_my);
		descText = (TextView) findViewById(R.id.sets_details_desc);
		roomText = (TextView) findViewById(R.id.sets_room);
		personNumText = (TextView) findViewById(R.id.sets_preson_num);
		costTimeText = (TextView) findViewById(R.id.sets_cost_time);
		timeText = (TextView) findViewById(R.id.sets_time);

		fileText = (TextView) findViewById(R.id.sets_file_text);
		fileTimeText = (TextView) findViewById(R.id.sets_file_time);
		shopAddressLayout = (LinearLayout) findViewById(R.id.sets_details_shop_address);
		loadingLayout = (RelativeLayout) findViewById(R.id.activity_loading);
	}

	private void bindListeners(){
		phoneLayout.setOnClickListener(this);
		buyText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shopAddressLayout.setOnClickListener(this);
	}

	private void initData(){
		albumUrls = new ArrayList<String>();
		orderInfo = new OrderViewInfo();
		// This default holds only without an intent; with one, a missing slot extra gives 2.
		timeFile = 1;

		Intent intent = getIntent();
		if (null != intent) {
			intentStatus = intent.getBooleanExtra("intentStatus", false);
			packageId = intent.getStringExtra(EXTRA_PACKAGE_ID);
			packageDate = intent.getStringExtra(EXTRA_PACKAGE_DATE);
			timeFile = intent.getIntExtra(EXTRA_PACKAGE_TIME_FILE, 2);
			showTimeSlot();
			if (intentStatus) {
				collectButton.setVisibility(View.GONE);
				buyText.setVisibility(View.GONE);
				shopAddressLayout.setClickable(true);
			}else {
				shopAddressLayout.setClickable(false);
			}
		}
		// Account values become strings by concatenation and go as-is into each request body.
		userId = UserAccountInfo.getInstance().getUserId()+"";
		latitude = UserAccountInfo.getInstance().getLatitude()+"";
		longitude = UserAccountInfo.getInstance().getLongitude()+"";
		// The reply is handled on the main thread, so it cannot be processed before onCreate
		// returns.
		requestPackageInfo();
	}

	/**
	 * The cast assumes the loading_img drawable is an AnimationDrawable and throws otherwise.
	 */
	private void startLoadingAnimation() {
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		final AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage
				.getDrawable();
		// Starting is posted to the view's queue so it runs after the view is attached; an
		// AnimationDrawable started directly in onCreate may show only its first frame.
		loadingImage.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sets_deails_back:
			finish();
			break;
		case R.id.sets_collect:
			toggleCollect();
			break;
		case R.id.sets_details_shop_address:
			// Reachable only when intentStatus made the address clickable; it reads the shop id
			// from packageDetails, so it relies on the package reply having arrived.
			Intent intent = new Intent(context, KtvInfoDetialsActivity.class);
			intent.putExtra("get_shop_id", packageDetails.getShop_id());
			context.startActivity(intent);
			break;
		case R.id.sets_ph:
			// ACTION_DIAL opens the dialer with the number filled in and places no call; if no app
			// handles it, the exception is only logged.
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+shopPhone));  
			try {
				startActivity(phoneIntent); 
			} catch (ActivityNotFoundException e) {
				Log.e("onClick", "ActivityNotFoundException--------e="+e);  
			}  
			break;
		case R.id.buy_sets:
			// A logged-out user is sent to login and must tap buy again afterwards. The dialog is
			// later closed by goToConfirmPayment or by MSG_ERROR.
			if (UserAccountInfo.isLoggedIn()) {
				progressDialog.show();
				createOrder();
			}else {
				UserAccountInfo.startLogin(context);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread for MSG_PACKAGE_LOADED and copies packageDetails into the views. It
	 * also sets isStore, shopPhone and collected, which later clicks depend on.
	 */
	final void fillPackageInfo() {
		loadAlbumImages();
		isStore = packageDetails.getIs_store();
		shopPhone = packageDetails.getShop_info().getShop_phone();
		nameText.setText(packageDetails.getShop_info().getShop_name());
		priceText.setText(packageDetails.getPackage_price()+"");
		oldPriceText.setText(String.valueOf(packageDetails.getPackage_old_price()) + "元");
		addressText.setText(packageDetails.getShop_info().getShop_address());
		int distance = packageDetails.getDistance();
		// Integer division picks the unit: 2500 gives 2 and shows 2.5km, while 850 gives 0 and
		// shows 850m. String.format uses the default locale, so the decimal mark may differ.
		if (distance / 1000 > 0) {
			distanceText.setText(String.format("%.1f", distance / 1000F) + "km");
		} else {
			distanceText.setText(String.valueOf(distance) + "m");
		}

		// Hidden only above 3000; a distance of exactly 3000 stays visible, and nothing shows the
		// view again.
		if (distance > 3000) {
			distanceToMyText.setVisibility(View.GONE);
		}
		descText.setText(packageDetails.getPackage_desc());
		String packageRoomType = packageDetails.getPackage_room_type();
		// Room codes 1 to 3 map to a size label and head count; any other code leaves both texts
		// as the layout set them.
		if (packageRoomType.equals("1")) {
			roomText.setText("大包");
			personNumText.setText("8-12人");
		} else if (packageRoomType.equals("2")) {
			roomText.setText("中包");
			personNumText.setText("6-8人");
		} else if (packageRoomType.equals("3")) {
			roomText.setText("小包");
			personNumText.setText("2-5人");
		}
		costTimeText.setText(String.valueOf(packageDetails.getPackage_cost_time()) + "小时");

		// The icon and flag are set together here; toggleCollectIcon later flips both as a pair.
		if (isStore == 1) {
			collectButton.setImageResource(R.drawable.sets_collect);
			collected = false;
		} else if (isStore == 2) {
			collectButton.setImageResource(R.drawable.sets_uncollect);
			collected = true;
		}
	}

	/**
	 * URLs are appended to albumUrls and the list is never cleared. The first URL is used as both
	 * the background (RESOURCE_URL_ALT prefix) and the first album picture (RESOURCE_URL prefix).
	 * Only the first two URLs are shown.
	 */
	private void loadAlbumImages() {
		// Copies each album entry's pic_url in server order; each entry is cast to ShopAlbumUrl.
		for (int i = 0; i < packageDetails.getShop_info().getShopAlbumUrl_infos().size(); i++) {
			albumUrls.add(((ShopAlbumUrl) packageDetails.getShop_info().getShopAlbumUrl_infos().get(i)).getPic_url());
		}
		if (albumUrls.size() >= 1) {
			String bgUrl = albumUrls.get(0);
			if (!TextUtils.isEmpty(bgUrl)) {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + bgUrl, bgImage, imageLoadingListener);
			} else {
				bgImage.setScaleType(ScaleType.CENTER);
			}
		}

		// With one URL only the first album slot is loaded, and with more both slots are; an empty
		// URL leaves its slot unchanged.
		if(albumUrls.size() > 0&&albumUrls.size()==1){
			if (!TextUtils.isEmpty(albumUrls.get(0))) {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(0), albumImage1, imageLoadingListener);
			}
		} else if (albumUrls.size() > 0&&albumUrls.size()>1) {
			if (!TextUtils.isEmpty(albumUrls.get(0))) {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(0), albumImage1, imageLoadingListener);
			}
			if (!TextUtils.isEmpty(albumUrls.get(1))) {
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + albumUrls.get(1), albumImage2, imageLoadingListener);
			}
		} 
		
	}

	/**
	 * Writes the date, then the label and hours for slots 1 to 3; other slot numbers leave the
	 * slot texts unchanged.
	 */
	private void showTimeSlot(){
		showDate();
		if (timeFile == 1) {
			fileText.setText("下午档");
			fileTimeText.setText("13:00-18:00");
		} else if (timeFile == 2) {
			fileText.setText("黄金档");
			fileTimeText.setText("19:00-24:00");
		} else if (timeFile == 3) {
			fileText.setText("深夜档");
			fileTimeText.setText("24:00-05:00");
		}
	}

	private void showDate(){
		// packageDate is parsed to a Long, and format treats a Number as epoch milliseconds,
		// printing year.month.day in the device time zone. Non-numeric text throws
		// NumberFormatException during onCreate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		if (packageDate != null) {
			formattedDate = sdf.format(Long.parseLong(packageDate));
		}
		timeText.setText(formattedDate);
	}

	/**
	 * Combines the order from submitOrder with the package name, id and on-screen description,
	 * then opens ConfirmPaymentActivity. orderPrice fills both the package price and the order
	 * amount.
	 */
	final void goToConfirmPayment() {
		if (!TextUtils.isEmpty(packageDate)||timeFile <= 0||!(orderPrice > 0)
				||!TextUtils.isEmpty(orderNumber)||!TextUtils.isEmpty(orderTime)
				||!TextUtils.isEmpty(orderId)||!TextUtils.isEmpty(surplusTime)) {
			orderInfo.setPackageName(packageDetails.getPackage_name());
			orderInfo.setPackageTime(packageDate);
			orderInfo.setPackageTimeFile(timeFile);
			orderInfo.setPackagePrice(orderPrice);
			orderInfo.setOrders_money(orderPrice);
			orderInfo.setPackageDesc(descText.getText().toString());
			orderInfo.setOrderNumber(orderNumber);
			orderInfo.setOrderTime(orderTime);
			orderInfo.setOrderId(orderId);
			orderInfo.setSurplusTime(surplusTime);
			orderInfo.setPackageId(String.valueOf(packageDetails.getPackage_id()));
			progressDialog.dismiss();
			Intent intent = new Intent(context, ConfirmPaymentActivity.class);
			// The same orderInfo object is reused for every order, with its fields overwritten
			// each time.
			intent.putExtra("get_order_details_info", orderInfo);
			startActivity(intent);
		}
	}

	/**
	 * sets_collect is shown while collected is false and sets_uncollect while it is true, matching
	 * fillPackageInfo.
	 */
	final void toggleCollectIcon() {
		if (collected) {
			collectButton.setImageResource(R.drawable.sets_collect);
			collected = false;
		} else {
			collectButton.setImageResource(R.drawable.sets_uncollect);
			collected = true;
		}
	}

	/**
	 * HttpPostJson.post returns the reply synchronously, so the request runs on a new thread
	 * rather than the main thread.
	 */
	private void requestPackageInfo() {
		final JSONObject json = new JSONObject();
		try {
			json.put("package_id", packageId);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("user_id", userId);
			json.put("package_date", packageDate);
			Log.e("getPackageInfo", "json"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchPackageInfo(json);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. A null reply sends no message, code "0" keeps package_info from
	 * the parsed response, any other code forwards ret_msg, and any exception forwards its message
	 * as MSG_ERROR.
	 */
	final void fetchPackageInfo(JSONObject json) {
		String data = HttpPostJson.post(Constants.GET_PACKAGE_DETAIL_INFO_V3_URL, json);
		Log.e("getPackageInfo", "data"+data);
		try {
			if (data != null) {
				Message msg = new Message();
				JSONObject jsonObject = new JSONObject(data.toString());
				JSONObject result_info = jsonObject.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				String ret_msg = result_info.getString("ret_msg");
				if ("0".equals(ret_code)) {
					// The whole response is parsed again into PackageInfos, and only a
					// PackageInfos result is used.
					BaseEntity baseEntity = JacksonUtils.parseEntity(jsonObject.toString(), PackageInfos.class);
					PackageInfos packageInfos = null;
					if ((baseEntity != null) && (baseEntity instanceof PackageInfos)) {
						packageInfos = (PackageInfos) baseEntity;
					}
					if (packageInfos != null) {
						packageDetails = packageInfos.getPackage_info();
					}
					msg.what = MSG_PACKAGE_LOADED;
				} else {
					msg.obj = ret_msg;
					msg.what = MSG_ERROR;
				}
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.obj = e.getMessage();
			msg.what = MSG_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fields are nested under orders_info; package_time carries the slot number, not a clock time.
	 */
	private void createOrder() {
		final JSONObject json = new JSONObject();
		try {
			JSONObject orders_info = new JSONObject();
			orders_info.put("package_id", packageId);
			orders_info.put("user_id", userId);
			orders_info.put("package_date", packageDate);
			orders_info.put("package_time", timeFile);
			json.put("orders_info", orders_info);
			Log.e("addOrder", "json"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				submitOrder(json);
			}
		}).start();
	}

	/**
	 * On code "0" stores the order code, date, id, remaining time and amount before sending
	 * MSG_ORDER_CREATED. A null reply sends no message, so the dialog stays until the user cancels
	 * it.
	 */
	final void submitOrder(JSONObject json) {
		String data = HttpPostJson.post(Constants.ADD_ORDERS_URL, json);
		Log.e("addOrder", "data"+data);
		if (data != null) {
			Message msg = new Message();
			try {
				JSONObject jsonObject = new JSONObject(data.toString());
				JSONObject result_info = jsonObject.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				String ret_msg = result_info.getString("ret_msg");
				if ("0".equals(ret_code)) {
					JSONObject orders_info = jsonObject.getJSONObject("orders_info");
					orderNumber = orders_info.getString("orders_code");
					orderTime = orders_info.getString("package_date");
					orderId = orders_info.getString("orders_id");
					surplusTime = orders_info.getString("surplusTime");
					// A missing or non-numeric key throws JSONException, which the catch below
					// turns into MSG_ERROR.
					orderPrice = orders_info.getDouble("orders_money");
					msg.what = MSG_ORDER_CREATED;
				} else if ("1114".equals(ret_code)) {
					msg.obj = ret_msg;
					msg.what = MSG_ERROR;
				} else {
					msg.obj = ret_msg;
					msg.what = MSG_ERROR;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				msg.obj = e.getMessage();
				msg.what = MSG_ERROR;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * The body fields are the same either way; only the wrapper key depends on collected, and
	 * submitCollect picks the URL from the same flag.
	 */
	private void toggleCollect() {
		final JSONObject json = new JSONObject();
		try {
			JSONObject store_info = new JSONObject();
			store_info.put("package_id", packageId);
			store_info.put("user_id", userId);
			store_info.put("package_date", packageDate);
			if (collected) {
				json.put("package_store_info", store_info);
			} else {
				json.put("store_info", store_info);
			}
			Log.e("addStorePackage", "json"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// collected is read again on the worker thread. It changes only when a success message is
		// handled, so a second tap before then sends the same request again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				submitCollect(json);
			}
		}).start();
	}

	/**
	 * Posts to ADD_STORE_PACKAGE_URL when collected is true and UPDATE_FOR_DELETE_STORE_URL when
	 * false. Code "0" sends the matching success message, so the icon flips only after the server
	 * accepts.
	 */
	final void submitCollect(JSONObject json) {
		String data;
		if (collected) {
			data = HttpPostJson.post(Constants.ADD_STORE_PACKAGE_URL, json);
			Log.e("addStorePackage", "收藏"+data);
		} else {
			data = HttpPostJson.post(Constants.UPDATE_FOR_DELETE_STORE_URL, json);
			Log.e("addStorePackage", "取消收藏"+data);
		}
		
		if (data != null) {
			Message msg = new Message();
			try {
				JSONObject jsonObject = new JSONObject(data.toString());
				JSONObject result_info = jsonObject.getJSONObject("result_info");
				String ret_code = result_info.getString("ret_code");
				String ret_msg = result_info.getString("ret_msg");
				if ("0".equals(ret_code)) {
					if (collected) {
						msg.what = MSG_COLLECTED;
					} else {
						msg.what = MSG_UNCOLLECTED;
					}
				} else {
					msg.obj = ret_msg;
					msg.what = MSG_ERROR;
				}
			} catch (Exception e) {
				msg.obj = e.getMessage();
				msg.what = MSG_ERROR;
			}
			// Sent once for a parsed reply or a caught exception; a null reply sends nothing and
			// the icon stays as it is.
			handler.sendMessage(msg);
		}
	}
}
