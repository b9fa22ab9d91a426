/*
 * Lets the user choose a point on a map and a search radius, then broadcasts the chosen address,
 * coordinates and radius. onCreate reads default coordinates from preferences and may replace them
 * from the launching intent. It then builds the views and the map, which is centred on that point
 * and marks it. Tapping the map moves the marker, overwrites latitude and longitude, and starts an
 * asynchronous reverse geocode whose listener fills the address text. The "2" launch path instead
 * resolves the stored point on a worker thread and passes an AddressObjVO to the handler. Confirm
 * needs non-empty address text, and the search entries hand off to SelectMapSearchActivity and
 * close this screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torlero.R;
import com.torlero.entity.AddressObjVO;
import com.torlero.util.LBSUtil;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PrefsUtil;

public class MapLocationActivity extends Activity implements View.OnClickListener {

	private Context context;
	private MapView mapView = null; // 地图视图
	private boolean locating = true;
	LocationClient locationClient = null;// 一个LocationClient的实例

	BaiduMap baiduMap; // 百度地图对象
	OnGetGeoCoderResultListener geoCoderListener = new GeoCoderResultListener(this);
	Handler handler = new MapLocationHandler(this);
	GeoCoder geoCoder; // 地理编码器

	TextView addressText; // 地址文本框

	/**
	 * Radius in metres, sent as the "radio" extra on confirm. It starts at 5000 in initViews, and
	 * RadioCheckListener sets it to 1000, 3000 or 5000.
	 */
	int searchRadius;
	private LinearLayout backLayout;/* 返回 */
	private LinearLayout confirmLayout;/* 确定 */
	private RadioGroup radioGroup;
	RadioButton radioOption1;
	RadioButton radioOption2;
	RadioButton radioOption3;

	private EditText searchInput;
	private Button searchButton;

	private LoadingDialog loadingDialog;

	//位置信息
	AddressObjVO addressVO;
	/**
	 * Current point, overwritten by map taps and by the "1" launch path. Both confirm and the
	 * search screen receive it.
	 */
	double latitude;/* 纬度 */
	double longitude; /* 经度 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView because the inflated layout contains a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mappopup);
		
		context = this;
		//获取默认显示的位置经纬度
		latitude = Double.parseDouble(PrefsUtil.getString(context,"mLatitude"));
		longitude = Double.parseDouble(PrefsUtil.getString(context,"mLongtitude"));


		// The dialog is only shown by MapClickListener and only dismissed by
		// GeoCoderResultListener.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setMessage("数据加载中...");
		// initViews must run before the tag branch because case "1" writes straight into
		// addressText.
		initViews();

		Intent intent = getIntent();
		String tag = intent.getStringExtra("tag");//判断是哪里启动的位置页面
		// With "1" the caller supplies the coordinates and address. With "2" the stored
		// coordinates are kept and the address is resolved on a worker thread. Any other value,
		// or none, leaves the address empty until the user picks one.
		if("1".equals(tag)){
			latitude = Double.parseDouble(intent.getStringExtra("mLatitude"));
			longitude = Double.parseDouble(intent.getStringExtra("mLongitude"));
			String address = intent.getStringExtra("address");
			addressText.setText(address);

        } else if("2".equals(tag)){
			// Coordinates travel as strings built by concatenation, for example 39.9 + "" gives
			// "39.9".
			reverseGeocode(latitude+"",longitude+"");
		}
		// initMap runs after the branch so the marker and camera use the coordinates the "1" path
		// may have replaced.
		initMap();
	}
	/**
	 * Zooms to 15 first and then animates the centre onto the point, so the camera ends at the
	 * marker at that zoom.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapView);

		baiduMap = mapView.getMap();
		geoCoder = GeoCoder.newInstance(); // 创建地理编码器

		//地图缩放级别
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		//显示当前位置标记
		LatLng location = new LatLng(latitude, longitude);
		showMarker(location);
		//地图中心位置
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
		baiduMap.animateMapStatus(u);
		//开启我的位置显示
		baiduMap.setMyLocationEnabled(true);

		// The geocode listener is attached before the map click listener, so every reverseGeoCode
		// started by a tap already has a receiver.
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		//设置地图单击事件监听者
		MapClickListener clickListener = new MapClickListener(this);
		baiduMap.setOnMapClickListener(clickListener);

	}

	/**
	 * LBSUtil.reverseGeocode is called off the main thread, and its result reaches
	 * MapLocationHandler as msg.obj with what 0.
	 */
	private void reverseGeocode(String lat, String lng) {
		new Thread(new ReverseGeocodeTask(this, lat, lng)).start();
	}

	private void initViews() {
		addressText = (TextView) findViewById(R.id.addressText);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);

		radioOption1 = (RadioButton) findViewById(R.id.radioOption1);
		radioOption2 = (RadioButton) findViewById(R.id.radioOption2);
		radioOption3 = (RadioButton) findViewById(R.id.radioOption3);

		searchInput = (EditText) findViewById(R.id.searchInput);
		searchButton = (Button) findViewById(R.id.searchButton);

		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Default matches the else branch of RadioCheckListener; no radio button is checked here
		// to reflect it.
		searchRadius = 5000;
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
	}

	/**
	 * 在指定位置显示标记
	 */

	public void showMarker(LatLng location) {
		BitmapDescriptor coupuerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
		MarkerOptions coupuerOption = new MarkerOptions().position(location).icon(coupuerBitmap);
		if(coupuerOption != null && baiduMap != null){
			try{
				// clear removes every overlay first, so at most one marker is on the map after
				// each call. Exceptions are only logged.
				baiduMap.clear();
				baiduMap.addOverlay(coupuerOption);
			}catch(Exception e){
				Log.e("MapLocationActivity", "MapLocationActivity popWin() The Exception is:"+e);
			}
		}

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {


			case R.id.backLayout:
				/* 返回 */
				finish();
				break;

			case R.id.searchButton:
			case R.id.searchInput:
				// Both the button and a tap on the input open the search screen; coordinates go as
				// double extras and "tag" as the int 1, unlike the string tags read in onCreate.
				Intent intent_search =  new Intent(context,SelectMapSearchActivity.class);
				intent_search.putExtra("cityLatitude",latitude);
				intent_search.putExtra("cityLongitude",longitude);
				intent_search.putExtra("tag", 1);
				startActivity(intent_search);
				finish();
				break;

			case R.id.confirmLayout:
				/* 确定 */
				if(!TextUtils.isEmpty(addressText.getText().toString())) {


					// The broadcast carries every value as a string, for example a radius of 3000
					// becomes "3000".
					Intent intent = new Intent("SCOPE");
					intent.putExtra("scopeOrShop", "1");
					intent.putExtra("address", addressText.getText().toString());
					intent.putExtra("radio", searchRadius + "");
					intent.putExtra("mLongitude", longitude + "");
					intent.putExtra("mLatitude", latitude + "");
					intent.putExtra("publishType", "2");
					sendBroadcast(intent);
					finish();
					// finish only schedules the close, so these preference writes still run after
					// it.
					PrefsUtil.putString(context, "selectSkill", "1");
					PrefsUtil.putInt(context, "WhetherLocation", 2);
				} else {
					Toast.makeText(context,"请选择地点",Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mapView and geoCoder are null if onCreate stopped before initMap; the catch absorbs the
		// exception that follows.
		try {
			mapView.onDestroy();
			geoCoder.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MapLocationActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView is forwarded the activity's pause and resume so it tracks the lifecycle.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 点击地图：在点击处显示标记，并查询它的地址
	 */
	static class MapClickListener implements BaiduMap.OnMapClickListener {
		private final MapLocationActivity activity;

		MapClickListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onMapClick(LatLng point) {
			activity.latitude = point.latitude;
			activity.longitude = point.longitude;
			activity.showMarker(point);
			activity.loadingDialog.show();
			activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		}
	}

	/**
	 * 显示地理编码器查到的地址
	 */
	static class GeoCoderResultListener implements OnGetGeoCoderResultListener {
		private final MapLocationActivity activity;

		GeoCoderResultListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			activity.loadingDialog.dismiss();
			if (result != null) {
				activity.addressText.setText(result.getAddress());
			}
		}
	}

	/**
	 * 在工作线程里查询坐标的地址，结果交给 handler
	 */
	static class ReverseGeocodeTask implements Runnable {
		private final MapLocationActivity activity;
		private final String lat;
		private final String lng;

		ReverseGeocodeTask(MapLocationActivity activity, String lat, String lng) {
			this.activity = activity;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public void run() {
			activity.handler.obtainMessage(0, LBSUtil.reverseGeocode(lat, lng)).sendToTarget();
		}
	}

	/**
	 * Joins province, city, district and street with no separator, null parts becoming "": "A",
	 * null, "C", "D" gives "ACD". The whole VO is also kept in addressVO.
	 */
	static class MapLocationHandler extends Handler {
		private final MapLocationActivity activity;

		MapLocationHandler(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.addressVO = (AddressObjVO) msg.obj;
			if (activity.addressVO != null) {
				AddressObjVO vo = activity.addressVO;
				activity.addressText.setText(TextUtils.concat(emptyIfNull(vo.getProvince()), emptyIfNull(vo.getCity()),
						emptyIfNull(vo.getDistrict()), emptyIfNull(vo.getStreet())));
			}
		}

		private static String emptyIfNull(String part) {
			return part == null ? "" : part;
		}
	}

	/**
	 * 搜索半径：1、3、5 公里
	 */
	static class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final MapLocationActivity activity;

		RadioCheckListener(MapLocationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.radioOption1) {
				activity.searchRadius = 1000;
			} else if (checkedId == R.id.radioOption2) {
				activity.searchRadius = 3000;
			} else {
				activity.searchRadius = 5000;
			}
		}
	}
}
