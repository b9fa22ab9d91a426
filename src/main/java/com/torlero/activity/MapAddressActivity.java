/*
 * Shows one shop's position on a Baidu map with a marker carrying its address. onCreate
 * initializes the SDK, reads the coordinate strings and address sent by KtvInfoActivity, and calls
 * initMap, which sets the zoom, centres the map and adds the marker. The lifecycle callbacks
 * forward to the MapView, and onDestroy clears the "mapClick" preference.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.PreferencesUtils;

public class MapAddressActivity extends Activity implements View.OnClickListener{

	private MapView mapView;
	private BaiduMap baiduMap;
	private LinearLayout backLayout;
	private double longitude;
	private double latitude;
	private String mapAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		 // The SDK must be initialized before setContentView inflates a layout containing a
		 // MapView.
		 SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.map_address);
		backLayout = (LinearLayout) findViewById(R.id.map_address_back);
		backLayout.setOnClickListener(this);
		
		Intent intent = getIntent();		
		if(intent != null) {
			try{
				// A missing or malformed extra throws and leaves the field at 0; e.g. if longitude
				// parses but latitude fails, latitude stays 0 and moveToLocation uses its fallback
				// point.
				longitude = Double.parseDouble(intent.getStringExtra("mLongitude"));
				latitude = Double.parseDouble(intent.getStringExtra("mLatitude"));				
			}catch(Exception e) {
				e.printStackTrace();		
			}			
			mapAddress = intent.getStringExtra("mapAddres");
		}
	    
		initMap();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.buy_success_bmapView);
		mapView.setClickable(false);//设置地图不可点击	
		baiduMap = mapView.getMap();
		// 设置缩放
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(msu);
		moveToLocation(latitude, longitude);


	}
	@Override
	  public boolean onTouchEvent(MotionEvent event) {
	    return false;
	  }

	private void moveToLocation(double latitude,double longitude) {
		LatLng xy = null;
		// Either coordinate being exactly 0 counts as missing and selects the fixed fallback
		// point.
		if (latitude != 0 && longitude != 0) {
			xy = new LatLng(latitude, longitude);
		} else {
			xy = new LatLng(30.67,104.07);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(xy);
		try {
			baiduMap.animateMapStatus(u);
		} catch (Exception ex) {
			Log.e("MapAddressActivity", "centerToMyLocation() The Exception is:" + ex);
		}
		addMarker(xy);

	
		
	}
/**
 * Renders the address layout to a bitmap used as the marker icon; clear removes earlier overlays,
 * so only this marker remains.
 */
public void addMarker(LatLng point) {
    View view = getLayoutInflater().inflate(R.layout.map_pop_layout3,
            null);

    View   target  = (View)  view.findViewById(R.id.pop_layout);
    TextView num_meet = (TextView)view.findViewById(R.id.num_meet);
    num_meet.setText(mapAddress);
    Log.e("mapAddres", num_meet.getText().toString());
    Bitmap startBitmap = BitmapUtil.getBitmapFromView(target);
    MarkerOptions otherOption = new MarkerOptions().position(point)
            .icon(BitmapDescriptorFactory.fromBitmap(startBitmap)).zIndex(5);
    if (otherOption != null && baiduMap != null) {
        baiduMap.clear();
        try {
            baiduMap.addOverlay(otherOption);
        } catch (Exception e) {
            Log.e("MapAddressActivity", "MapAddressActivity popWin() The Exception is:"
                    + e);
        }
    }
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_address_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs its own lifecycle calls to resume and pause rendering with the activity.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Resets the flag that KtvInfoActivity.onResume also clears.
		PreferencesUtils.putBoolean(this, "mapClick", false);
	}

}
