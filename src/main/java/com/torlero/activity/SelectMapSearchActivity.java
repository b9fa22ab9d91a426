/*
 * Searches map points of interest near a given city by keyword and lets the user pick one.
 * onCreate reads the city coordinates and a tag from the intent, then prepares a loading dialog
 * and a PoiSearch. When results arrive, the search's listener fills poiList and the list adapter.
 * Tapping a result looks up poiList by position and, depending on tag, either opens
 * MapLocationActivity with the place or stores its coordinates in preferences, then finishes.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torlero.R;
import com.torlero.adapter.PoiListAdapter;
import com.torlero.util.LoadingDialog;
import com.torlero.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectMapSearchActivity extends Activity implements
		OnClickListener {

	private LinearLayout backLayout;
	TextView searchInput;
	private Button searchButton;
	ListView resultList;
	/**
	 * Replaced on every search result. PoiItemClickListener indexes into it by list position, so
	 * it must stay the list the current adapter was built from.
	 */
	List<PoiInfo> poiList;
	PoiListAdapter adapter;
	// 地图相关
	private PoiSearch poiSearch;
	OnGetPoiSearchResultListener poiResultListener = new PoiResultListener(this);
	/**
	 * These mark the centre of the search box; missing extras leave both at 0.0.
	 */
	double cityLatitude;
	double cityLongitude;
	LoadingDialog loadingDialog;
	/**
	 * Decides what picking a place does: 1 opens MapLocationActivity, 3 saves the place to
	 * preferences, and any other value only closes the page.
	 */
	int tag;

	private void initViews() {
		searchInput = (TextView) findViewById(R.id.select_map_search_input);
		searchButton = (Button) findViewById(R.id.select_map_search_button);
		resultList = (ListView) findViewById(R.id.select_map_search_list);
		backLayout = (LinearLayout) findViewById(R.id.back_layout_select_map);

		searchInput.setFocusable(true);
		searchInput.requestFocus();
		// The keyboard is requested 100 ms later from the Timer's thread, after onCreate has
		// returned and the input has taken focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchInput, 0);
			}
		}, 100);

		searchButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		resultList.setOnItemClickListener(new PoiItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_search);
		Intent intent = this.getIntent();
		cityLatitude = intent.getDoubleExtra("cityLatitude", 0.0);
		cityLongitude = intent.getDoubleExtra("cityLongitude", 0.0);
		tag = intent.getIntExtra("tag", 0);
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setMessage("数据加载中...");
		loadingDialog.setCanceledOnTouchOutside(true);
		initViews();
		// The search object is created after the views. No search can run before it exists,
		// because searches start only on a button click.
		initPoiSearch();

	}

	/**
	 * Searches a box 0.02 degrees tall and 0.024 wide centred on the city. Example: centre 30.0,
	 * 120.0 gives south-west 29.99, 119.988 and north-east 30.01, 120.012.
	 */
	private void searchPoi(String keyWord) {
		PoiBoundSearchOption poiBoundSearchOption = new PoiBoundSearchOption();
		LatLng southwest = new LatLng(cityLatitude - 0.01,
				cityLongitude - 0.012);// 西南
		LatLng northeast = new LatLng(cityLatitude + 0.01,
				cityLongitude + 0.012);// 东北
		LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
				.include(northeast).build();
		poiBoundSearchOption.bound(bounds);
		poiBoundSearchOption.keyword(keyWord);
		// Only the first page is requested, so at most 20 places are listed.
		poiBoundSearchOption.pageCapacity(20);
		poiSearch.searchInBound(poiBoundSearchOption);
	}

	private void initPoiSearch() {
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard, then returns super's result so normal back handling still closes
			// the activity.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout_select_map:
			finish();
			break;
		case R.id.select_map_search_button:
			String keyWord = searchInput.getText().toString();
			// An empty keyword starts no search and shows no loading dialog.
			if (!TextUtils.isEmpty(keyWord)) {
				loadingDialog.show();
				searchPoi(keyWord);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示找到的地点
	 */
	static class PoiResultListener implements OnGetPoiSearchResultListener {
		private final SelectMapSearchActivity activity;

		PoiResultListener(SelectMapSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Dismissed first so the dialog closes whatever the result.
			activity.loadingDialog.dismiss();
			activity.poiList = result.getAllPoi();
			// A null list becomes an empty one, so the adapter and later taps always have a list
			// to read.
			if (activity.poiList == null) {
				activity.poiList = new ArrayList<PoiInfo>();
			}
			if (activity.poiList.isEmpty()) {
				Toast.makeText(activity, "没有找到相关地点", Toast.LENGTH_SHORT).show();
			}
			// A new adapter for each result replaces the previous list entirely.
			activity.adapter = new PoiListAdapter(activity, activity.poiList);
			activity.resultList.setAdapter(activity.adapter);
		}
	}

	/**
	 * 点击一个地点：tag 1（选择地点界面）带着地点重新打开 MapLocationActivity；tag 3（套餐地图）把地点存为
	 * 选择的城市位置，回到地图后移到那里。
	 */
	static class PoiItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectMapSearchActivity activity;

		PoiItemClickListener(SelectMapSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PoiInfo poi = activity.poiList.get(position);
			if (activity.tag == 1) {
				Intent intent = new Intent(activity, MapLocationActivity.class);
				// Tag and coordinates travel as strings, with the numbers turned into text by
				// concatenating "".
				intent.putExtra("tag", "1");
				intent.putExtra("mLatitude", poi.location.latitude + "");
				intent.putExtra("mLongitude", poi.location.longitude + "");
				intent.putExtra("address", poi.address);
				activity.startActivity(intent);
			} else if (activity.tag == 3) {
				// Stored as strings under these keys; nothing comes back through an intent, so the
				// map screen has to read them from preferences.
				PrefsUtil.putString(activity, "slectCityLatitude", poi.location.latitude + "");
				PrefsUtil.putString(activity, "slectCityLongitude", poi.location.longitude + "");
			}
			// Runs for every tag, including right after MapLocationActivity is started.
			activity.finish();
		}
	}
}
