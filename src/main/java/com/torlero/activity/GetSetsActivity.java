/*
 * Shows packages near a location in two modes: a Baidu map with markers, and a paged
 * pull-to-refresh list, plus a filter popup and a popup listing one shop's packages. Request
 * methods build JSON on the main thread and post it on plain threads through the static task
 * classes. Replies come back through uiHandler, whose message code picks the map, list-page or
 * shop-popup path. Filter choices live in shared fields that the filter listeners write and the
 * callers of the request methods read. Map moves rewrite the search center and zoom fields and
 * start a new map search, and a chosen city travels from a broadcast through preferences to the
 * map on the next onResume.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.torlero.R;
import com.torlero.adapter.PackageListAdapter;
import com.torlero.adapter.PackageOptionAdapter;
import com.torlero.entity.AddressObjVO;
import com.torlero.entity.City;
import com.torlero.entity.ZoomData;
import com.torlero.entity.ZoomInfo;
import com.torlero.javabeen.GetShopInfo;
import com.torlero.javabeen.PackageInfos;
import com.torlero.javabeen.PackageInfosDetails;
import com.torlero.javabeen.ShopInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtil;
import com.torlero.util.HttpPostJson;
import com.torlero.util.LBSUtil;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListListener;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own buttons and for the filter popup's buttons, and marker taps for the
 * map. The static nested classes each keep a reference back to this activity and reach its fields
 * directly.
 */
public class GetSetsActivity extends Activity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
	private MapView mapView =null;
	private BaiduMap baiduMap = null;
	private TextView filterButton ;
	Context context;
	/**
	 * Device position read from preferences in initViews; it is the center for list and shop
	 * requests and for the first map view.
	 */
	private double currentLatitude;
	private double currentLongitude;
	private LinearLayout  mapContainer;
	private LinearLayout backLayout;
	private FrameLayout locateLayout;
	private Button mapModeButton;
	private Button listModeButton;
	XListView shopListView;
	PopupWindow detailPopup;
	private EditText searchEdit;
	private Button clearButton;
	private Button cancelButton;
	private Button confirmButton;
	TextView sortDefaultView;
	TextView sortByRank1View;
	TextView sortByRank3View;
	TextView sortByRank2View;
	TextView  distanceAllView;
	TextView distanceUpTo300View;
	TextView  distanceUpTo500View;
	TextView  distanceUpTo800View;
	TextView  distanceUpTo1000View;
	TextView  distanceOver1000View;
	TextView peopleAllView;
	TextView peopleUpTo4View;
	TextView peopleUpTo10View;
	TextView peopleUpTo20View;
	TextView peopleUpTo30View;
	TextView  peopleOver30View; 
	/**
	 * Center of the map after its last finished move, written by MapStatusListener and used when
	 * the filter is confirmed in map mode.
	 */
	double  searchLatitude;
	double searchLongitude;
	/**
	 * Map zoom truncated to int by MapStatusListener and sent as the "level" field of the map
	 * search.
	 */
	int searchType;
	/**
	 * Written from the reverse-geocode thread; cityName is what the location button puts back into
	 * the city label.
	 */
	AddressObjVO selectedAddress;
	private boolean isclickmark=true;
	LinearLayout emptyView;
	LinearLayout footerLayout;
	String cityName;
	 /**
	  * Center handed to the map search screen: starts at the device position, is replaced by a
	  * chosen city's non-zero coordinates, and is reset by the location button.
	  */
	 double cityLatitude;
	 double cityLongitude;
	 private CityUpdateReceiver cityChangeReceiver;
    View filterAnchorView;
    
	private static final String tag = "GetSetsActivity";
	private String currentCity;
	private LinearLayout cityChooseLayout;
	TextView cityNameView;
	private List<GetShopInfo> shopInfoList=new ArrayList<GetShopInfo>();
	List<ShopInfo>shopList = new ArrayList<ShopInfo>();
	private TextView mapSearchView;
	/**
	 * 1-based page number sent as page_index. loadMoreList advances it, an empty reply steps it
	 * back, and refresh or filter confirm resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * True until the first non-empty page arrives after a refresh; onPackageResult uses it to
	 * decide between creating the adapter and updating it.
	 */
	private boolean firstPage = true;
	//分页使用变量
	
	private PackageListAdapter listAdapter;
	
	/**
	 * Price filter, where 0 means no bound. The fields are stored swapped: minPrice holds the
	 * upper bound and maxPrice the lower one, and callers pass maxPrice before minPrice. Example:
	 * "under 300" stores minPrice 300 and maxPrice 0, and sends s_package_price 0 and
	 * b_package_price 300.
	 */
	int minPrice = 0; 
	int maxPrice = 0;
	/**
	 * People-count filter, stored the right way round, where 0 means no bound; "over 30" is
	 * minPeople 31 with maxPeople 0.
	 */
	int maxPeople = 0;
	int minPeople = 0;
	/**
	 * Sort code sent as rank_type by list requests; 5 is the state with nothing else chosen.
	 */
	int rankType =5;
	String searchKeyword="";
	/**
	 * Details of the last tapped shop marker, copied in onMarkerClick and shown by bindPopupView
	 * once that shop's packages arrive.
	 */
	private int shopId;
	private int shopDistance;
	private String shopName;
	private String shopPhotoUrl;
	private String shopAddress;
	private String shopSmallPhotoUrl;
	/**
	 * District groups from the last map reply; these are drawn instead of shops when mapZoomLevel
	 * is above 1.
	 */
	List<ZoomData> zoomDataList = new ArrayList<ZoomData>();
	ZoomInfo zoomInfo;
	/**
	 * 1 draws shop markers and 2 draws district markers. MapStatusListener sets it from the zoom,
	 * and its initial 0 takes the shop branch.
	 */
	int mapZoomLevel;
	
	private PopupWindow filterPopup;
	private String refreshTimeKey;
	
	/**
	 * Packages of the tapped shop. Each MSG_SHOP_PACKAGES reply replaces it, and it backs both the
	 * popup list and the popup's item taps.
	 */
	List<PackageInfosDetails> popupPackageList;
	private PackageOptionAdapter popupAdapter;
	
	/**
	 * All list-mode pages loaded so far. Each reply is appended, and the list is cleared on
	 * refresh or when the filter is confirmed.
	 */
	List<PackageInfosDetails> packageDetails;
	List<PackageInfos> packageList;
	//1: 地图模式 2: 列表模式
	int viewMode=1;
	
	//初始化控件并获取客户端的当前位置
	private void initViews() {
		// A missing preference gives "0", so the position becomes 0.0; unparsable text is only
		// logged and leaves the fields at their previous values.
		try {
			currentLatitude = Double.parseDouble(PrefsUtil.getString(context,
					"mLatitude", "0"));
			currentLongitude = Double.parseDouble(PrefsUtil.getString(context,
					"mLongtitude", "0"));
		} catch (NumberFormatException excpt) {
			Log.e(tag, "  excpt is :" + excpt);
		}
		packageDetails = new ArrayList<PackageInfosDetails>();
		currentCity=PrefsUtil.readString(context, "myCity");
		cityLatitude=currentLatitude;
		cityLongitude=currentLongitude;
		// Reverse geocoding runs off the main thread; cityName is filled in later, and only if the
		// lookup returns an address.
		lookupAddress(currentLatitude+"", currentLongitude+"");
		// Receives "update_city" broadcasts until onDestroy unregisters it, so registration and
		// unregistration must stay paired.
		cityChangeReceiver = new CityUpdateReceiver(GetSetsActivity.this);  
	    IntentFilter myIntentFilter = new IntentFilter();  
	    myIntentFilter.addAction("update_city");  
	    registerReceiver(cityChangeReceiver, myIntentFilter);
		backLayout=(LinearLayout) findViewById(R.id.btn_get_sets_back);
		locateLayout = (FrameLayout) findViewById(R.id.fly_gets_list_view_location);
		mapModeButton = (Button) findViewById(R.id.btn_gets_mode_map);
		listModeButton = (Button) findViewById(R.id.btn_gets_list_mode_list);
		shopListView = (XListView) findViewById(R.id.gets_list_view);
		mapContainer = (LinearLayout) findViewById(R.id.ll_about_map_view);
		filterButton = (TextView) findViewById(R.id.gets_filter_button);
		cityNameView = (TextView) findViewById(R.id.gets_list_view_city);
		cityChooseLayout = (LinearLayout) findViewById(R.id.ll_city_cchoose_et);
		mapSearchView = (TextView) findViewById(R.id.tv_head_map_text);
		emptyView = (LinearLayout) findViewById(R.id.ll_gets_list_empty_view);
		footerLayout = (LinearLayout) findViewById(R.id.gets_list_add);
		cityNameView.setText(currentCity);
		backLayout.setOnClickListener(this);
		locateLayout.setOnClickListener(this);
		mapModeButton.setOnClickListener(this);
		listModeButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		cityChooseLayout.setOnClickListener(this);
		mapSearchView.setOnClickListener(this);
		// Runs last because it configures shopListView, which is looked up above.
		setupListView();
	}

	/**
	 * Recenters the map without changing its zoom. A failure in setMapStatus is only logged, and
	 * the my-location layer is switched on either way.
	 */
	private void centerMap(double latitude, double longitude) {
		LatLng point = new LatLng(latitude, longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
		try {
			baiduMap.setMapStatus(msu);
		} catch (Exception e) {
			Log.e(tag,
					"GetSetsActivity centerToMyLocation()  The Exception is:"
							+ e);
		}
		baiduMap.setMyLocationEnabled(true);
	}
	/**
	 * Acts only outside map mode; in map mode the empty view keeps whatever the mode switch set.
	 * Example: size 0 shows it and size 12 hides it.
	 */
	private void updateEmptyView(int listSize) {
		if (emptyView !=null && viewMode !=1) {
			if (listSize>0) {
				emptyView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.VISIBLE);
			}
			shopListView.setEmptyView(emptyView);
		}
		
	}
	/**
	 * Map-mode search around a point. searchType becomes the "level" field, zoom_level is always
	 * 0, and the radius is fixed at 2000. Callers pass the stored price fields swapped, so
	 * minPrice here is already the lower bound. The reply arrives as MSG_MAP_SHOPS.
	 */
	final void requestSearchPackages(int searchType,double longitude, double latitude,int minPrice,int maxPrice,
			int minPeople,int maxPeople,String searchstring){
		JSONObject json = new JSONObject();
		try {
			JSONObject packageSearconditon = new JSONObject();
			packageSearconditon.put("searchType", 1);
			packageSearconditon.put("radius", 2000);
			packageSearconditon.put("searchType", 1);
			packageSearconditon.put("s_package_price", minPrice);
			packageSearconditon.put("b_package_price", maxPrice);
			packageSearconditon.put("s_package_people_count",minPeople);
			packageSearconditon.put("b_package_people_count", maxPeople);
			packageSearconditon.put("searchString", searchstring);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("package_search_condition", packageSearconditon);
			json.put("level", searchType);
			json.put("zoom_level",0);
			
			Log.e("getPackages", "json" + json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The HTTP call runs on a new thread. If a JSON error occurs above, whatever was put
		// before it is still sent.
		new Thread(new GetPackagesTask(GetSetsActivity.this, json)).start();

	}
	

	
     //listview模式(获取套餐)
	private void  requestPackageList(int minPrice,int maxPrice,int minPeople,int maxPeople,int rankType,String searchstring){
		// Builds a 30-item page request centered on the device position. It uses pageIndex as it
		// stands, so changePage or a reset must happen first. The reply is appended to
		// packageDetails through MSG_LIST_PAGE.
		JSONObject json = new JSONObject();
		try {
			json.put("longitude", currentLongitude);
			json.put("latitude", currentLatitude);
			
			JSONObject pageConditon = new JSONObject();
			pageConditon.put("page_index", getPageIndex());
			pageConditon.put("page_size", 30);
			json.put("page", pageConditon);
			
			JSONObject packageSearconditon = new JSONObject();
			packageSearconditon.put("searchType", 1);
			packageSearconditon.put("rank_type", rankType);
			packageSearconditon.put("s_package_price", minPrice);
			packageSearconditon.put("b_package_price", maxPrice);
			packageSearconditon.put("s_package_people_count", minPeople);
			packageSearconditon.put("b_package_people_count", maxPeople);
			packageSearconditon.put("searchString", searchstring);
			json.put("package_search_condition", packageSearconditon);
	
			
			Log.e("getAllPackagesList", "json" + json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new GetAllPackagesTask(GetSetsActivity.this, json)).start();
		
	}
	/**
	 * Receives every task reply on the main thread. It is created as the activity is constructed,
	 * so it uses the looper of the thread that constructs the activity.
	 */
	Handler uiHandler = new MessageHandler(this);
	/**
	 * msg.obj holds the size of the page just appended, not the packages. An empty page stops both
	 * pull indicators and steps pageIndex back, so the next load-more asks for that page again:
	 * after a load-more to page 3 returns nothing, pageIndex drops back to 2. The adapter is bound
	 * on the first non-empty page and only updated after that.
	 */
	private void onPackageResult(Message msg){
		int resultCount = (Integer)msg.obj;
		if (resultCount==0) {
			//无结果
			shopListView.stopRefresh();
			shopListView.stopLoadMore();
			changePage(false);
			if (listAdapter !=null) {
				listAdapter.setData(packageDetails);
				listAdapter.notifyDataSetChanged();
			}
			updateEmptyView(packageDetails.size());
			scheduleStopLoading();
		}else {
			if (firstPage) {
				//首次分页
				if(packageDetails !=null){
					if (listAdapter ==null) {
						listAdapter = new PackageListAdapter(context, packageDetails);
						shopListView.setAdapter(listAdapter);
					}else {
						listAdapter.setData(packageDetails);
						listAdapter.notifyDataSetChanged();
					}
					shopListView.stopRefresh();
					shopListView.stopLoadMore();
					 //获取列表刷新时间，并显示在下拉列表顶部
					shopListView.setRefreshTime(PrefsUtil.getString(context, "get_set_list_refresh_time", DateUtil.getCurrentTime()));
					// Later non-empty replies take the else branch, which relies on listAdapter
					// already being set here.
					firstPage = false;
				}
			
			}else {
				//非第一页
				listAdapter.setData(packageDetails);
				listAdapter.notifyDataSetChanged();
				shopListView.stopRefresh();
				shopListView.stopLoadMore();
			}
			updateEmptyView(packageDetails.size());
			scheduleStopLoading();
		}
		


    }

	/**
	 * Bottom sheet as wide as the screen and half its height. popupPackageList must already hold
	 * the reply, because bindPopupView builds the list adapter from it.
	 */
	private void showPackagePopup(View anchor) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);   
		 View popup = inflater.inflate(R.layout.cp_details_show_package_popup, null);
		detailPopup = new PopupWindow();
		detailPopup.setContentView(popup);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		 int width = manager.getDefaultDisplay().getWidth(); 
		 int height = manager.getDefaultDisplay().getHeight();
		detailPopup.setWidth(width);
		detailPopup.setHeight(height/2);
		detailPopup.setAnimationStyle(R.style.more_dialog_anim_style);
		bindPopupView(popup);
		detailPopup.setFocusable(true);
		//设置点击窗口外边窗口消失
		detailPopup.setOutsideTouchable(true);
		
		//设置弹出窗体的背景
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
		// Placed on the activity's decor view at the bottom edge, not relative to any anchor view.
		detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}
 //根据坐标查询地址
	private void lookupAddress(String latitude, String longitude) {
		// The coordinates arrive as text built from the doubles, for example "0.0" when no
		// position was stored.
		new Thread(new AddressLookupTask(GetSetsActivity.this, latitude, longitude)).start();

	}
	
  //在地图上添加覆盖物(标记)
	private void addShopMarkers(List<ShopInfo>shopList){
		// Redraws every marker from scratch. At mapZoomLevel 1 or below, each shop gets a marker
		// tagged with its ShopInfo under "info". Above that, each district in zoomDataList gets a
		// marker tagged under "zoomDatas". onMarkerClick reads back these same keys.
		Marker marker=null;
		try {
			if (baiduMap !=null) {
				baiduMap.clear();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mapZoomLevel<=1) {
			// One marker view is inflated and reused: its text is set for each item and
			// snapshotted to a bitmap before the next item overwrites it.
			View mapMarkerView = getLayoutInflater().inflate(R.layout.p_show_goods_option_text_marker_view, null);
			View backgroundView = mapMarkerView.findViewById(R.id.ll_map_goods_option_text_ground);
			TextView infos = (TextView) mapMarkerView.findViewById(R.id.tv_map_goods_option_text);
			for (ShopInfo grid : shopList) {
				double shopLatitude = grid.getShop_latitude();
				double shopLongitue =grid.getShop_longitude();
				LatLng latLng = new LatLng(shopLatitude, shopLongitue);
				
				// The label is the shop name on one line and its package count on the next; a
				// count of 3 gives a second line "3套餐".
				infos.setText(grid.getShop_name()+"\n"+grid.getPackage_count()+"套餐");
				Bitmap bitmap = BitmapUtil.fromView(backgroundView);
				MarkerOptions options = new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(5);
			    
			    if (null != options) {
			    	try {
			    	  // The cast relies on addOverlay returning a Marker for MarkerOptions;
			    	  // failures are only logged.
			    	  marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(options);
			    	} catch (Exception e) {
			    		Log.e("addOverlays()", "The Exception is:" + e);
			    	}
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", grid);
					if (marker!=null) {
						marker.setExtraInfo(bundle);
					}
					
				}else {
					Log.e(tag, "GetSetsActivity  addOverlays() options is empty! ");
				}
			}
			 return ;
		}else {
			  View mapMarkerView = getLayoutInflater().inflate(R.layout.p_show_goods_option_text_marker_view, null);
			  View backgroundView = mapMarkerView.findViewById(R.id.ll_map_goods_option_text_ground);
			  
			  TextView infos = (TextView) mapMarkerView.findViewById(R.id.tv_map_goods_option_text);
			  Iterator<ZoomData> iterator =  zoomDataList.iterator();
			  while (iterator.hasNext()) {
				  ZoomData grid = (ZoomData) iterator.next();
				    String latitudeString = grid.getZoom_address().getLatitude();
					String longitueString = grid.getZoom_address().getLongitude();
					// District coordinates arrive as text. They are parsed before the try below,
					// so a malformed value is not caught by it.
					double latitude = Double.parseDouble(latitudeString);
					double longitude = Double.parseDouble(longitueString);
			     LatLng latLng = new LatLng(latitude, longitude);
			     infos.setText(grid.getZoom_address().getDistrict()+"\n"+grid.getCount()+"套餐");
			     try {
			    	 Bitmap bitmap = BitmapUtil.fromView(backgroundView);
					 MarkerOptions options = new MarkerOptions().position(latLng)
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(5);
					 if (options!=null) {
						Marker zoomMarker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(options);
						Bundle bundle = new Bundle();
						bundle.putSerializable("zoomDatas", grid);
						zoomMarker.setExtraInfo(bundle);
					  }
				   
				} catch (Exception e) {
					e.printStackTrace();
				}
			  }
		}

	}
	/**
	 * Sets zoom 15 and centers on the device position, then starts the first map search with level
	 * 14 and no filters. The reply comes back through uiHandler and is drawn once it arrives.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.gets_map_view);
		baiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		 baiduMap.setMapStatus(msu);
		 centerMap(currentLatitude, currentLongitude);
		 requestSearchPackages(14, currentLongitude, currentLatitude, 0, 0,0, 0,"");
		 baiduMap.setOnMarkerClickListener(this);
		 baiduMap.setOnMapStatusChangeListener(new MapStatusListener(GetSetsActivity.this));
		 
	}
	/**
	 * Asks for the first 20 packages of one shop, using the current filter fields. The reply
	 * arrives as MSG_SHOP_PACKAGES and opens the shop popup.
	 */
	private void requestShopPackages(int shopId,int minPrice,int maxPrice,int minPeople,int maxPeople,String searchstring){
		JSONObject json = new JSONObject();
		try {
			JSONObject pageConditon = new JSONObject();
			JSONObject shopIdCondition = new JSONObject();
			JSONObject packageSearconditon = new JSONObject();
			pageConditon.put("page_index", 1);
			pageConditon.put("page_size", 20);
			shopIdCondition.put("shop_id", shopId);
			json.put("longitude", currentLongitude);
			json.put("latitude", currentLatitude);
			json.put("page", pageConditon);
			json.put("shop_info",shopIdCondition);
			
			packageSearconditon.put("searchType", 1);
			packageSearconditon.put("s_package_price", minPrice);
			packageSearconditon.put("b_package_price", maxPrice);
			packageSearconditon.put("s_package_people_count",minPeople);
			packageSearconditon.put("b_package_people_count", maxPeople);
			packageSearconditon.put("searchString", searchstring);
			json.put("package_search_condition", packageSearconditon);
			Log.e("getPackagesList", "json" + json);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new GetShopPackagesTask(GetSetsActivity.this, json)).start();

	}
	
	/**
	 * Fills the popup from the shop fields stored in onMarkerClick and from popupPackageList.
	 */
	private void bindPopupView(View popup) {
		ImageView photo = (ImageView)popup.findViewById(R.id.new_cp_list_details_show_package_item_shop_logo_img);
		TextView name = (TextView)popup.findViewById(R.id.new_cp_list_details_show_package_item_shop_name);
		TextView address = (TextView)popup.findViewById(R.id.new_cp_list_details_show_package_item_navi_button);
		ImageView navi_icon = (ImageView)popup.findViewById(R.id.new_cp_list_details_show_package_item_navi_icon);
		TextView distance = (TextView)popup.findViewById(R.id.new_cp_list_details_show_package_item_navi_distance);
		//加载店铺展示图
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX+shopPhotoUrl, photo);
		 //设置展示店铺名称
		name.setText(shopName);
		 //设置店铺的地址
		address.setText(shopAddress);
		//设置距离
		if (shopDistance/1000>0) {
			
			// Integer division picks the unit. 1500 gives 1500/1000 = 1, so "1.5km" is shown; 800
			// gives 0, so "800m" is shown.
			distance.setText(String.format("%.1f", (float) shopDistance/1000)+"km");
		}else {
			distance.setText(shopDistance+"m");
		}
		ListView packageListView = (ListView) popup.findViewById(R.id.new_cp_list_details_show_package_list);
		// A new adapter each time the popup opens, so the list shows exactly the latest reply.
		popupAdapter= new PackageOptionAdapter(context,popupPackageList);
		packageListView.setAdapter(popupAdapter);
		// Taps index popupPackageList, the same list given to this adapter.
		packageListView.setOnItemClickListener(new PopupItemClickListener(GetSetsActivity.this));
		
		
		
	}
	/**
	 * Runs after each list result and on switching to list mode. refreshList and loadMoreList each
	 * switch off one pull direction; this posts the task built on shopListView to run 100 ms
	 * later.
	 */
	private void  scheduleStopLoading() {
		uiHandler.postDelayed(new LoadCompleteTask(GetSetsActivity.this), 100);
	}

	//筛选更多
	private void showFilterPopup(View anchor) {
		 // Builds a new popup each time. initFilterViews therefore rebinds every filter view field
		 // to fresh views and restores their highlight from the stored filter values.
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);   
		 View root = inflater.inflate(R.layout.gets_filter_page, null);
		filterPopup = new PopupWindow(root,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		filterPopup.setContentView(root);
		filterPopup.setAnimationStyle(R.style.filter_pop_anim_style);
		initFilterViews(root);

		//获取焦点
		filterPopup.setFocusable(true);
		//设置点击窗口外边窗口消失
		filterPopup.setOutsideTouchable(true);
		//设置弹出窗体的背景
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		// Shown at a fixed offset of 10, 200 in the activity window.
		filterPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 10, 200);

	}

	/**
	 * The rank options are shown only in list mode, because only requestPackageList sends
	 * rank_type.
	 */
	private void initFilterViews(View root) {
		searchEdit=(EditText) root.findViewById(R.id.search_tv);
		clearButton = (Button) root.findViewById(R.id.cp_sreach_button);
		cancelButton = (Button) root.findViewById(R.id.cancal_bt);
		confirmButton = (Button) root.findViewById(R.id.query_bt_yellow);
		
		distanceAllView=(TextView) root.findViewById(R.id.tv_price_all);
		distanceUpTo300View=(TextView) root.findViewById(R.id.tv_price_300);
		distanceUpTo500View=(TextView) root.findViewById(R.id.tv_price_500);
		distanceUpTo800View=(TextView) root.findViewById(R.id.tv_price_800);
		distanceUpTo1000View=(TextView) root.findViewById(R.id.tv_price_1000);
		distanceOver1000View=(TextView) root.findViewById(R.id.tv_price_3000);
		
		peopleAllView=(TextView) root.findViewById(R.id.tv_people_all);
		peopleUpTo4View=(TextView) root.findViewById(R.id.tv_people_4);
		peopleUpTo10View=(TextView) root.findViewById(R.id.tv_people_10);
		peopleUpTo20View=(TextView) root.findViewById(R.id.tv_people_20);
		peopleUpTo30View=(TextView) root.findViewById(R.id.tv_people_30);
		peopleOver30View=(TextView) root.findViewById(R.id.tv_people_31);
		
		sortDefaultView=(TextView) root.findViewById(R.id.tv_sort_all);
		sortByRank1View=(TextView) root.findViewById(R.id.tv_sort_price_up);
		sortByRank3View=(TextView) root.findViewById(R.id.tv_sort_comments);
		sortByRank2View=(TextView) root.findViewById(R.id.tv_sort_price_down);
		
		LinearLayout rankLayout=(LinearLayout) root.findViewById(R.id.cp_sort_type_layout);
		if (viewMode==2) {
			//list模式下显示
			rankLayout.setVisibility(View.VISIBLE);
		}else if(viewMode==1){
			
			rankLayout.setVisibility(View.GONE);
		}
		// Both calls need every view looked up above: first the highlight is restored, then the
		// clicks are wired.
		setPopupState();
		bindFilterClicks();

	}
	/**
	 * Returns true for an empty list. Otherwise it checks the list's child at index size; a
	 * missing child gives state -10, so the result is false.
	 */
	final boolean checkLastItem(){
		boolean ifLastItem = true;
		int size = packageDetails.size();
		if (size > 0) {
			View lastItemView = shopListView.getChildAt(size);
			int state = (null != lastItemView) ? lastItemView.getVisibility()
					: -10;
			ifLastItem = (state == View.VISIBLE) ? true : false;
		}
		Log.e("isLastItemVisible", "   visible=" + ifLastItem);
		return ifLastItem;
	}
	//初始化状态为全部 把筛选过的条件回显到筛选页
	private void setPopupState() {
		// Only the current choice in each group is highlighted; the other options keep the
		// layout's color because the views are new. Price options are recognized through the
		// swapped fields: minPrice 500 means 300 to 500, and maxPrice 1000 means over 1000. People
		// options are recognized by maxPeople, and over 30 by minPeople 31.
		if (!TextUtils.isEmpty(searchKeyword)) {
			searchEdit.setText(searchKeyword);
		}
		       if (minPrice ==0&&maxPrice ==0) {
				distanceAllView.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (minPrice ==300) {
				distanceUpTo300View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (minPrice ==500) {
				distanceUpTo500View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (minPrice==800) {
				distanceUpTo800View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (minPrice==1000) {
				distanceUpTo1000View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (maxPrice==1000) {
				distanceOver1000View.setTextColor(Color.parseColor("#ffDB1990"));
			}
		       
		       if (maxPeople ==0&&minPeople ==0) {
					peopleAllView.setTextColor(Color.parseColor("#ffDB1990"));
				}else if (maxPeople ==4) {
					peopleUpTo4View.setTextColor(Color.parseColor("#ffDB1990"));
				}else if (maxPeople ==10) {
					peopleUpTo10View.setTextColor(Color.parseColor("#ffDB1990"));
				}else if (maxPeople==20) {
					peopleUpTo20View.setTextColor(Color.parseColor("#ffDB1990"));
				}else if (maxPeople==30) {
					peopleUpTo30View.setTextColor(Color.parseColor("#ffDB1990"));
				}else if (maxPeople==0&&minPeople==31) {
					peopleOver30View.setTextColor(Color.parseColor("#ffDB1990"));
				}
		       
		       // Only ranks 1, 2, 3 and 5 are highlighted. The first list request in onCreate
		       // sends 4 but leaves rankType at 5.
		       if (rankType==1) {
		    	   sortByRank1View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (rankType==2) {
				sortByRank2View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (rankType==3) {
				sortByRank3View.setTextColor(Color.parseColor("#ffDB1990"));
			}else if (rankType==5) {
				sortDefaultView.setTextColor(Color.parseColor("#ffDB1990"));
			}
		       

	}
	private void setupListView() {
		// Both pull directions start enabled; ListRefreshListener routes pull-down to refreshList
		// and pull-up to loadMoreList.
		shopListView.setPullLoadEnable(true);
		shopListView.setPullRefreshEnable(true);
		shopListView.setXListListener(listRefreshListener);
		shopListView.setRefreshTime(refreshTimeKey);
		shopListView.setHeaderTextColor(Color.parseColor("#FFFFFF"));
		shopListView.setFooterTextColor(Color.parseColor("#FFFFFF"));
		shopListView.setOnItemClickListener(new ShopItemClickListener(GetSetsActivity.this));

	}
	 //刷新数据
	final void refreshList() {
		// Restarts from page 1. It clears the loaded items and disables load-more while the reply
		// is pending, and firstPage makes onPackageResult rebind the adapter. The refresh time is
		// saved before the request so the header can show it.
		packageDetails.clear();
		shopListView.setPullLoadEnable(false);
		firstPage = true;
		pageIndex = 1;
		PrefsUtil.putString(context, "get_set_list_refresh_time", DateUtil.getCurrentTime());
		// The price fields are passed swapped, following the convention described at minPrice.
		requestPackageList(maxPrice, minPrice, minPeople, maxPeople, rankType, searchKeyword);
	}

	//获取更多
	final void loadMoreList() {
		// Advances the page before requesting it and disables pull-to-refresh meanwhile; an empty
		// reply steps the page back again.
		changePage(true);
		shopListView.setPullRefreshEnable(false);
		requestPackageList(maxPrice, minPrice, minPeople, maxPeople, rankType, searchKeyword);
	}

	
	private int getPageIndex() {
		return pageIndex;
	}
	private XListListener listRefreshListener = new ListRefreshListener(
			GetSetsActivity.this);

	/**
	 * Moves pageIndex up or down but never below 1: stepping back from 1 gives 0, which is clamped
	 * to 1.
	 */
	private void changePage(boolean isAdd) {
		if (isAdd) {
			pageIndex += 1;
		} else {
			pageIndex -= 1;
			if (pageIndex <= 0) {
				pageIndex = 1;
			}
		}

	}
	/**
	 * These listeners are field initializers, so they already exist when bindFilterClicks attaches
	 * them to the popup views.
	 */
	private View.OnClickListener sortClickListener = new SortClickListener(GetSetsActivity.this);


	/**
	 * The options wired to this listener write minPrice and maxPrice.
	 */
	private View.OnClickListener distanceClickListener = new DistanceClickListener(GetSetsActivity.this);


	/**
	 * The options wired to this listener write minPeople and maxPeople.
	 */
	private View.OnClickListener priceClickListener = new PriceClickListener(GetSetsActivity.this);

	private void bindFilterClicks() {
		distanceAllView.setOnClickListener(distanceClickListener);
		distanceUpTo300View.setOnClickListener(distanceClickListener);
		distanceUpTo500View.setOnClickListener(distanceClickListener);
		distanceUpTo800View.setOnClickListener(distanceClickListener);
		distanceUpTo1000View.setOnClickListener(distanceClickListener);
		distanceOver1000View.setOnClickListener(distanceClickListener);
		
		peopleAllView.setOnClickListener(priceClickListener);
		peopleUpTo4View.setOnClickListener(priceClickListener);
		peopleUpTo10View.setOnClickListener(priceClickListener);
		peopleUpTo20View.setOnClickListener(priceClickListener);
		peopleUpTo30View.setOnClickListener(priceClickListener);
		peopleOver30View.setOnClickListener(priceClickListener);
		
		sortDefaultView.setOnClickListener(sortClickListener);
		sortByRank1View.setOnClickListener(sortClickListener);
		sortByRank3View.setOnClickListener(sortClickListener);
		sortByRank2View.setOnClickListener(sortClickListener);
		
		// The popup buttons share this activity's onClick with the screen's own buttons; onClick
		// tells them apart by view id.
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);


	}
		@Override
		public void onClick(View v) {
			// Dispatches by view id. Screen buttons and filter popup buttons all arrive here.
			int viewId = v.getId();
			Intent intent=null ;
			switch (viewId) {
			case R.id.btn_get_sets_back:
				// Back opens MainActivity explicitly, then finishes this screen.
				intent = new Intent(context,MainActivity.class);
				startActivity(intent);
				this.finish();
				break;
			case R.id.fly_gets_list_view_location:
				if ((currentLatitude + "") != null && (currentLongitude + "") != null) {
					// Recenters on the device position and shows the city found by reverse
					// geocoding, which is null until that lookup finishes. It also makes the
					// device position the center handed to map search.
					centerMap(currentLatitude, currentLongitude);
					cityNameView.setText(cityName);
					cityLatitude = currentLatitude;
					cityLongitude = currentLongitude;
				}
				break;
			case R.id.btn_gets_mode_map:
				// Map mode hides the list and its empty view; the markers stay as drawn from the
				// last map reply.
				emptyView.setVisibility(View.GONE);
				footerLayout.setVisibility(View.GONE);
				viewMode = 1;
				mapModeButton.setBackgroundResource(R.drawable.radio_btn_custom_preview_selected_left);
				listModeButton.setBackgroundResource(R.drawable.radio_btn_custom_preview_list);
				shopListView.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				mapContainer.setVisibility(View.VISIBLE);
				locateLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_gets_list_mode_list:
				// List mode shows the pages already loaded, with the empty view if there are none.
				viewMode=2;
				mapModeButton.setBackgroundResource(R.drawable.radio_btn_custom_preview_left);
				listModeButton.setBackgroundResource(R.drawable.radio_btn_custom_preview_selected_list);
				mapView.setVisibility(View.GONE);
				mapContainer.setVisibility(View.GONE);
				locateLayout.setVisibility(View.GONE);
				shopListView.setVisibility(View.VISIBLE);
				updateEmptyView(packageDetails.size());
				scheduleStopLoading();
				break;
			case R.id.gets_filter_button:
				showFilterPopup(filterAnchorView);
				break;
			case R.id.ll_city_cchoose_et:
				// The city screen receives the current city. A chosen city is applied when an
				// "update_city" broadcast reaches CityUpdateReceiver.
				intent = new Intent();
				intent.setClass(context,
						ChooseCityActivity.class);
				intent.putExtra(ChooseCityActivity.EXTRA_INPUT_CITY_KEY,
						currentCity);
			    startActivity(intent);
				break;
				case R.id.tv_head_map_text:
					// Passes the current city center and tag 3 to the map search screen.
					intent =new Intent(context,SelectMapSearchActivity.class);
				   intent.putExtra("cityLatitude", cityLatitude);
				   intent.putExtra("cityLongitude", cityLongitude);
				   intent.putExtra("tag", 3);
				   startActivity(intent);
				   
				break;
             
			case R.id.cp_sreach_button:
				// Clears only the text field; searchKeyword keeps its value until the filter is
				// confirmed.
				searchEdit.setText("");
				break;
				
			case R.id.cancal_bt:
				// Closes without sending a request. Option taps made in the popup have already
				// changed the stored fields, so they still apply to the next request.
				filterPopup.dismiss();
				break;
				
			case R.id.query_bt_yellow:
					// Confirm resets paging and loaded items, then searches along the current
					// mode's path. Map mode uses the center and zoom from the last finished map
					// move.
					searchKeyword = searchEdit.getText().toString().trim();
					pageIndex = 1;
					packageDetails.clear();
					shopListView.setPullLoadEnable(false);
					if (viewMode ==1) {
						requestSearchPackages(searchType, searchLongitude,searchLatitude, maxPrice, minPrice, minPeople, maxPeople, searchKeyword);
					}else if (viewMode == 2) {
						requestPackageList(maxPrice, minPrice, minPeople, maxPeople, rankType, searchKeyword);
					}
					filterPopup.dismiss();
				break;	
			default:
				break;
			}
		}
		@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			// The map SDK is initialized before setContentView inflates the MapView.
			SDKInitializer.initialize(getApplicationContext());
			// A window feature has to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_get_sets_layout);
			// 上下文
			context = this;
			//初始化控件
			initViews();
			// initMap centers on and searches around the position that initViews read, so
			// initViews must run first.
			initMap();
			
			
			// Loads the first list page with no filters and rank_type 4. The reply fills
			// packageDetails even while the map is showing.
			requestPackageList(0, 0, 0, 0, 4, "");
		
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Switches off the location layer and releases the map, then drops the receiver
			// registered in initViews.
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			unregisterReceiver(cityChangeReceiver);
		}
        
		@Override
		public boolean onMarkerClick(Marker marker) {
			// A tap either loads a shop's packages, when shops are shown, or zooms into a
			// district. Shop markers carry "info" and district markers carry "zoomDatas". Each
			// branch also checks mapZoomLevel, so a marker left from the other mode does nothing.
			// Returning true marks the tap as handled.
			Bundle bundle = marker.getExtraInfo();
			//获取到点击的标记
			 ShopInfo info = (ShopInfo) bundle.getSerializable("info");
			 if (info!=null&&mapZoomLevel<=1) {
					shopId = info.getShop_id();
					shopName = info.getShop_name();
					shopPhotoUrl=info.getPhoto_url();
					shopAddress = info.getShop_address();
					shopSmallPhotoUrl = info.getS_photo_url();
					shopDistance =info.getDistance();
					// The shop fields are stored before the request because the popup is bound
					// from them when the reply arrives.
					requestShopPackages(shopId, maxPrice, minPrice, minPeople, maxPeople, searchKeyword);

			} 
			  ZoomData data = null;
			  if (bundle.getSerializable("zoomDatas")!=null) {
				  data =(ZoomData) bundle.getSerializable("zoomDatas");
				  
			}
             if (data !=null&&mapZoomLevel>1) {
            	 // Zooms to the level the district carries, then animates the map to the
            	 // district's center.
            	 int zoomGrade = data.getLevel();
            	 String latitudeString = data.getZoom_address().getLatitude();
				 String longitueString = data.getZoom_address().getLongitude();
				 double latitude = Double.parseDouble(latitudeString);
				 double longitude = Double.parseDouble(longitueString);
            	 MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomGrade);
        		 baiduMap.setMapStatus(msu);
            	 LatLng point = new LatLng(latitude, longitude);
				 MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
				 baiduMap.animateMapStatus(mapStatusUpdate);
			}
            
			     
			return true;
		}
		
		
	@Override
	protected void onPause() {
		super.onPause();
		// The location layer and the map view follow the activity's pause and resume.
		baiduMap.setMyLocationEnabled(false);
		mapView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		baiduMap.setMyLocationEnabled(true);
		mapView.onResume();
		//获得已经选择的城市设置
		String  latitudeValue =PrefsUtil.getString(context, "slectCityLatitude", "");
		String longitudeValue =PrefsUtil.getString(context, "slectCityLongitude", "");
		if (!TextUtils.isEmpty(latitudeValue)&&!TextUtils.isEmpty(longitudeValue)) {
			centerMap(Double.parseDouble(latitudeValue), Double.parseDouble(longitudeValue));
			PrefsUtil.putString(context, "slectCityLatitude","");
			PrefsUtil.putString(context, "slectCityLongitude", "");
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the shop popup when the screen stops; the filter popup is not handled here.
		if (detailPopup !=null) {
			detailPopup.dismiss();
		}
	}		

	// uiHandler 的消息码
	static final int MSG_MAP_SHOPS = 1;
	/**
	 * Shared by the tasks and MessageHandler: the what value decides which UI path a reply takes.
	 */
	static final int MSG_LIST_PAGE = 2;
	static final int MSG_SHOP_PACKAGES = 3;

	/**
	 * 地图模式：点周围的店铺（缩放级别小时为各区的套餐数），应答解析为 GetShopInfo（失败时为 null）
	 */
	static class GetPackagesTask implements Runnable {
		private final GetSetsActivity activity;
		private final JSONObject json;

		GetPackagesTask(GetSetsActivity activity, JSONObject json) {
			this.activity = activity;
			this.json = json;
		}

		@Override
		public void run() {
			// Runs off the main thread. A failed parse leaves info null, and a message is sent
			// either way.
			String data = HttpPostJson.postJson(Constants.GET_PACKAGE_BY_LEVEL_V2_URL, json);
			GetShopInfo info = null;
			try {
				info = new Gson().fromJson(data, GetShopInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// obtainMessage targets uiHandler itself, so sendToTarget delivers the result on the
			// main thread.
			activity.uiHandler.obtainMessage(MSG_MAP_SHOPS, info).sendToTarget();
		}
	}

	/**
	 * 按条件筛选的套餐，解析出的列表（失败时为空）以 what 交给 uiHandler
	 */
	static class GetAllPackagesTask implements Runnable {
		private final GetSetsActivity activity;
		private final JSONObject json;
		private final int what;

		/**
		 * Defaults to MSG_LIST_PAGE; the subclass reuses the same request and parsing under
		 * another code.
		 */
		GetAllPackagesTask(GetSetsActivity activity, JSONObject json) {
			this(activity, json, MSG_LIST_PAGE);
		}

		GetAllPackagesTask(GetSetsActivity activity, JSONObject json, int what) {
			this.activity = activity;
			this.json = json;
			this.what = what;
		}

		@Override
		public void run() {
			// Packages are added only when result_info's ret_code is "0". Any other code, a null
			// reply or malformed JSON gives an empty list, so the handler always receives a list.
			String data = HttpPostJson.postJson(Constants.FILTER_PACKAGES_URL, json);
			List<PackageInfosDetails> packages = new ArrayList<PackageInfosDetails>();
			try {
				JSONObject reply = new JSONObject(data);
				if ("0".equals(reply.getJSONObject("result_info").getString("ret_code"))) {
					packages.addAll(Arrays.asList(new Gson().fromJson(reply.getJSONArray("package_infos").toString(),
							PackageInfosDetails[].class)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.uiHandler.obtainMessage(what, packages).sendToTarget();
		}
	}

	/** 一家店的套餐，给弹出窗口 */
	static class GetShopPackagesTask extends GetAllPackagesTask {
		/**
		 * Same endpoint and parsing as the list request; only the message code differs, which
		 * sends the reply to the shop popup.
		 */
		GetShopPackagesTask(GetSetsActivity activity, JSONObject json) {
			super(activity, json, MSG_SHOP_PACKAGES);
		}
	}

	/** 当前位置所在的城市 */
	static class AddressLookupTask implements Runnable {
		private final GetSetsActivity activity;
		private final String latitude;
		private final String longitude;

		AddressLookupTask(GetSetsActivity activity, String latitude, String longitude) {
			this.activity = activity;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void run() {
			// Runs on the worker thread and writes the activity's fields directly; cityName stays
			// as it was when no address comes back.
			activity.selectedAddress = LBSUtil.reverseGeocode(latitude, longitude);
			if (activity.selectedAddress != null) {
				activity.cityName = activity.selectedAddress.getCity();
			}
		}
	}

	static class MessageHandler extends Handler {
		private final GetSetsActivity activity;

		MessageHandler(GetSetsActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A map reply replaces the shop and district data and redraws the markers, but only
			// when shop_infos is present. A list page is appended and then reported by its size. A
			// shop reply opens the popup.
			GetSetsActivity a = activity;
			switch (msg.what) {
			case MSG_MAP_SHOPS:
				GetShopInfo result = (GetShopInfo) msg.obj;
				if (result != null && result.getShop_infos() != null) {
					a.shopList = result.getShop_infos();
					a.zoomInfo = result.getZoom_info();
					// zoom_info is read without a check, so a reply carrying shops must also carry
					// it.
					a.zoomDataList = a.zoomInfo.getZoom_data();
					a.addShopMarkers(a.shopList);
				}
				break;
			case MSG_LIST_PAGE:
				List<PackageInfosDetails> page = (List<PackageInfosDetails>) msg.obj;
				a.packageDetails.addAll(page);
				// The new Message only carries the page size into onPackageResult and is never
				// sent. A 30-item page appends 30 items and passes 30.
				a.onPackageResult(a.uiHandler.obtainMessage(MSG_LIST_PAGE, page.size()));
				break;
			case MSG_SHOP_PACKAGES:
				a.popupPackageList = (List<PackageInfosDetails>) msg.obj;
				a.showPackagePopup(a.filterAnchorView);
				break;
			}
		}
	}

	static class LoadCompleteTask extends XListView.EnablePullTask {
		LoadCompleteTask(GetSetsActivity activity) {
			// Binds XListView.EnablePullTask to this activity's list view for scheduleStopLoading.
			super(activity.shopListView);
		}
	}

	static class ListRefreshListener implements XListListener {
		private final GetSetsActivity activity;

		ListRefreshListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.refreshList();
		}

		@Override
		public void onLoadMore() {
			activity.loadMoreList();
		}
	}

	/** 打开套餐详情（今天、套餐的时段） */
	static void openPackage(Context context, PackageInfosDetails item) {
		// Both list taps and popup taps end here. The date extra is the current time in
		// milliseconds, passed as text.
		Intent intent = new Intent(context, SetsDetailsActivity.class);
		intent.putExtra(SetsDetailsActivity.EXTRA_PACKAGE_ID, item.getPackage_id() + "");
		intent.putExtra(SetsDetailsActivity.EXTRA_PACKAGE_DATE, System.currentTimeMillis() + "");
		intent.putExtra(SetsDetailsActivity.EXTRA_PACKAGE_TIME_FILE, item.getPackage_type());
		context.startActivity(intent);
	}

	/** 列表模式：点击套餐（第0项是下拉刷新的头部） */
	static class ShopItemClickListener implements AdapterView.OnItemClickListener {
		private final GetSetsActivity activity;

		ShopItemClickListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include the pull-to-refresh header, so the header count is subtracted:
			// with one header, position 1 maps to packageDetails index 0.
			openPackage(activity, activity.packageDetails.get(position - activity.shopListView.getHeaderViewsCount()));
		}
	}

	/** 店铺弹出窗口：点击套餐 */
	static class PopupItemClickListener implements AdapterView.OnItemClickListener {
		private final GetSetsActivity activity;

		PopupItemClickListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup list has no header, so position indexes popupPackageList directly.
			openPackage(activity, activity.popupPackageList.get(position));
		}
	}

	/**
	 * 地图移动或缩放后，查询新的中心周围的套餐；缩放级别小于13时按区显示
	 */
	static class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
		private final GetSetsActivity activity;

		MapStatusListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			GetSetsActivity a = activity;
			// Every finished move or zoom starts a new map search at the new center. The zoom is
			// truncated for the level: 12.6 gives searchType 12, and since it is below 13,
			// mapZoomLevel 2 so districts are drawn. 15.0 gives 15 and mapZoomLevel 1, so shops
			// are drawn.
			a.searchLatitude = status.target.latitude;
			a.searchLongitude = status.target.longitude;
			a.searchType = (int) status.zoom;
			a.mapZoomLevel = status.zoom < 13 ? 2 : 1;
			// The price fields are passed swapped, as other callers do, so the lower bound reaches
			// the minPrice parameter.
			a.requestSearchPackages(a.searchType, a.searchLongitude, a.searchLatitude, a.maxPrice, a.minPrice,
					a.minPeople, a.maxPeople, a.searchKeyword);
		}
	}

	/** 选中的条件标为红色 */
	static void mark(View chosen, TextView... options) {
		for (TextView option : options) {
			// Colors every option: the one identical to chosen gets the highlight and all others
			// the plain color, which clears any earlier choice.
			option.setTextColor(Color.parseColor(option == chosen ? "#ffDB1990" : "#ff333333"));
		}
	}

	/** 排序：默认 5，价格升序 1，价格降序 2，评价 3 */
	static class SortClickListener implements View.OnClickListener {
		private final GetSetsActivity activity;

		SortClickListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			GetSetsActivity a = activity;
			// Any view other than the three rank options gives 5, and that includes the default
			// option.
			a.rankType = v == a.sortByRank1View ? 1 : v == a.sortByRank2View ? 2 : v == a.sortByRank3View ? 3 : 5;
			mark(v, a.sortDefaultView, a.sortByRank1View, a.sortByRank2View, a.sortByRank3View);
		}
	}

	/**
	 * 价格：minPrice 作上限、maxPrice 作下限发出（请求时两者对调），0 为不限。
	 * 300以下、300-500、500-800、800-1000、1000以上
	 */
	static class DistanceClickListener implements View.OnClickListener {
		private final GetSetsActivity activity;

		DistanceClickListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			GetSetsActivity a = activity;
			TextView[] options = { a.distanceAllView, a.distanceUpTo300View, a.distanceUpTo500View, a.distanceUpTo800View,
					a.distanceUpTo1000View, a.distanceOver1000View };
			// Each row is {minPrice, maxPrice} in the swapped convention: {500, 300} means 300 to
			// 500, {0, 1000} means above 1000, and {0, 0} means no bound. A view not found in the
			// array changes nothing but is still passed to mark.
			int[][] bounds = { { 0, 0 }, { 300, 0 }, { 500, 300 }, { 800, 500 }, { 1000, 800 }, { 0, 1000 } };
			for (int i = 0; i < options.length; i++) {
				if (options[i] == v) {
					a.minPrice = bounds[i][0];
					a.maxPrice = bounds[i][1];
				}
			}
			mark(v, options);
		}
	}

	/** 人数：4、10、20、30 人以下，30 人以上（minPeople 31），0 为不限 */
	static class PriceClickListener implements View.OnClickListener {
		private final GetSetsActivity activity;

		PriceClickListener(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			GetSetsActivity a = activity;
			TextView[] options = { a.peopleAllView, a.peopleUpTo4View, a.peopleUpTo10View, a.peopleUpTo20View,
					a.peopleUpTo30View, a.peopleOver30View };
			// Each row is {minPeople, maxPeople} as sent: {5, 10} means 5 to 10 people, {31, 0}
			// means over 30, and {0, 0} means no bound.
			int[][] bounds = { { 0, 0 }, { 0, 4 }, { 5, 10 }, { 11, 20 }, { 21, 30 }, { 31, 0 } };
			for (int i = 0; i < options.length; i++) {
				if (options[i] == v) {
					a.minPeople = bounds[i][0];
					a.maxPeople = bounds[i][1];
				}
			}
			mark(v, options);
		}
	}

	/**
	 * 选择城市后：显示城市名，回到本界面时地图移到城市（城市有坐标时）
	 */
	static class CityUpdateReceiver extends BroadcastReceiver {
		private final GetSetsActivity activity;

		CityUpdateReceiver(GetSetsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the chosen City under the checked-city extra. The name is applied at once.
			// Coordinates of 0 are treated as absent, and only non-zero ones are stored for
			// onResume to recenter the map.
			City city = (City) intent.getSerializableExtra(ChooseCityActivity.EXTRA_CHECKED_CITY);
			activity.currentCity = city.cityName;
			activity.cityNameView.setText(city.cityName);
			if (city.latitude != 0 && city.longitude != 0) {
				activity.cityLatitude = city.latitude;
				activity.cityLongitude = city.longitude;
				PrefsUtil.putString(context, "slectCityLatitude", city.latitude + "");
				PrefsUtil.putString(context, "slectCityLongitude", city.longitude + "");
			}
		}
	}
}
