/*
 * Lets the user pick a city from a server-supplied list, sorted and grouped by the first letter of
 * each name's pinyin, or pick the city reverse-geocoded from the account's stored coordinates.
 * onCreate wires the views, then starts the geocode thread and the city request. Both report back
 * through the handler, which fills the header text and builds the adapter. Typing in the filter
 * box and touching the side letter bar both work on sortedCities, so neither does anything until
 * the list has arrived. Either kind of choice ends the activity with the chosen City in a
 * broadcast and in the result intent.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.entity.AddressObjVO;
import com.torlero.entity.City;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.LBSUtil;
import com.torlero.util.citysort.CharacterParser;
import com.torlero.util.citysort.ClearEditText;
import com.torlero.util.citysort.PinyinComparator;
import com.torlero.util.citysort.SideBar;
import com.torlero.util.citysort.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChooseCityActivity extends Activity implements View.OnClickListener {
	private String cityUrl;
	public static final String ACTION_UPDATE_CITY = "update_city";
	public static final String EXTRA_INPUT_CITY_KEY = "input_city_key";
	public static final String EXTRA_CHECKED_CITY = "checked_city";
	private LinearLayout backLayout;
	private TextView cityNameText;

	private ClearEditText mClearEditText;
	/**
	 * What codes understood by the handler; the fetched city list arrives under the plain code 500
	 * from fetchCities.
	 */
	private static final int MSG_SET_CITY_NAME = 1000;
	private static final int MSG_SET_DEFAULT_CITY = 1100;
	Context context;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	SortAdapter adapter;
	/**
	 * Raw cities as parsed from the server; sortedCities holds copies with sortLetters filled in,
	 * and that list is what the adapter and the filter use.
	 */
	ArrayList<City> fetchedCities;
	List<City> sortedCities;

	TextView currentCityText;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;

	/** 根据拼音来排列ListView里面的数据类 */
	PinyinComparator pinyinComparator;

	ArrayList<City> cityList;
	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper; the geocode
	 * thread and the HTTP callback post here so that views are only touched on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_CITY_NAME:
				String cityName = (String) msg.obj;
				currentCityText.setText(cityName);
				break;
			case MSG_SET_DEFAULT_CITY:
				// Reverse geocoding gave nothing, so the header falls back to the city name the
				// caller passed under EXTRA_INPUT_CITY_KEY, which is null if that extra was
				// absent.
				currentCityText.setText(inputCity);
				break;
			case 500:
				fetchedCities = (ArrayList<City>) msg.obj;
				Log.e("seven", "返回城市数量 : " + fetchedCities.size());
				// The adapter is rebuilt each time the list arrives; sorting comes before it is
				// created, so side-bar section lookups see letter order.
				sortedCities = buildSortedList(fetchedCities);
				Collections.sort(sortedCities, pinyinComparator);
				adapter = new SortAdapter(context, sortedCities);
				sortListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	String inputCity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_city_activity);
		context = this;
		inputCity = getIntent().getStringExtra(EXTRA_INPUT_CITY_KEY);
		initViews();
		loadCurrentCity();
		cityUrl=Constants.GET_CITYS_URL;
		fetchCities(cityUrl);
	}

	public void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		cityNameText = (TextView) findViewById(R.id.cityName_text);

		backLayout.setOnClickListener(this);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Letters touched before the city list has loaded are ignored.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 means there is no position for that letter, and the list is left
				// where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		View headerView = View.inflate(context, R.layout.city_listview_header,
				null);

		currentCityText = (TextView) headerView.findViewById(R.id.current_city);
		currentCityText.setOnClickListener(this);
		sortListView.addHeaderView(headerView);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项是列表头（当前城市）
				if (position - 1 >= 0) {
					hideKeyboard();
					// The header occupies list position 0, so a tapped position p maps to adapter
					// index p - 1; tapping the first city gives position 1 and item 0.
					City checkedCity = ((City) adapter
							.getItem(position - 1));
					Intent intent = new Intent(ACTION_UPDATE_CITY);
					intent.putExtra(EXTRA_CHECKED_CITY, checkedCity);
					// The broadcast on ACTION_UPDATE_CITY and the activity result carry the same
					// City, so both registered receivers and a caller waiting for a result get the
					// choice.
					sendBroadcast(intent);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterCities(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void loadCurrentCity() {
		// reverseGeocode runs on its own thread and the outcome goes back as a Message; a null
		// result selects the fallback case instead of carrying a name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String lat = UserAccountInfo.getCurrentAccount().getLatitude();
				String l0 = UserAccountInfo.getCurrentAccount().getLongitude();
				Log.e("curCity", "lat = "+lat+"l0 = " +l0);
				AddressObjVO vo=LBSUtil.reverseGeocode(lat, l0);
				Message msg=new Message();
				if (vo==null) {
					msg.what=MSG_SET_DEFAULT_CITY;
				} else {
					msg.what=MSG_SET_CITY_NAME;
					msg.obj=vo.getCity();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	final void hideKeyboard() {
		((InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param cities
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<City> buildSortedList(ArrayList<City> cities) {
		List<City> mSortList = new ArrayList<City>();

		for (int i = 0; i < cities.size(); i++) {
			// Name and coordinates are copied into a new City, so sortLetters is set only on the
			// copies and never on the fetched objects.
			City city = new City();
			city.cityName = cities.get(i).cityName;
			city.latitude = cities.get(i).latitude;
			city.longitude = cities.get(i).longitude;
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cities.get(i).cityName);
			// The first pinyin character is upper-cased: pinyin starting with "s" gives "S", while
			// one starting with a digit or symbol fails the A–Z test below and is grouped under
			// "#". The pinyin must be non-empty for substring(0, 1).
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				city.sortLetters = sortString.toUpperCase();
			} else {
				city.sortLetters = "#";
			}

			mSortList.add(city);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterCities(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();

		// Nothing to filter until the handler has built sortedCities.
		if (sortedCities == null || sortedCities.size() < 1) {
			return;
		}

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query uses sortedCities itself, not a copy, so the sort below reorders that
			// shared list in place.
			filterDateList = sortedCities;
		} else {
			filterDateList.clear();
			for (City sortModel : sortedCities) {
				String name = sortModel.cityName;
				// A city matches when the typed text appears anywhere in its name or when the
				// pinyin of its name starts with it; both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.toPinyin(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateList(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.current_city:
			City city=new City();
			// This choice carries only the name shown in the header, with coordinates 0.0 and an
			// empty sortLetters, so receivers cannot learn its location from this object.
			city.cityName = currentCityText.getText().toString();
			city.latitude = 0.0;
			city.longitude = 0.0;
			city.sortLetters = "";
			Intent intent = new Intent(ChooseCityActivity.ACTION_UPDATE_CITY);
			intent.putExtra(ChooseCityActivity.EXTRA_CHECKED_CITY, city);
			sendBroadcast(intent);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		}
	}

	 private void fetchCities(String url) {
			FinalHttp finalHttp = new FinalHttp();
			// The callback below parses the response; on failure only a log entry is made and the
			// list stays empty.
			finalHttp.a(url, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.e("seven", "getCity_onFailure : " + strMsg);
				}

				@Override
				public void onSuccess(Object result) {
					super.onSuccess(result);
					String str = result.toString();
					if (str != null) {
						Log.e("seven", "getCity_result : " + str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							JSONObject resultObject = jsonObject
									.getJSONObject("result_info");
							String ret_code = resultObject.getString("ret_code");
							// Only ret_code "0" produces a list; any other code is logged and no
							// message is sent.
							if (ret_code.equals("0")) {
								cityList = new ArrayList<City>();
								JSONArray cityArray = jsonObject
										.getJSONArray("city_infos");
								// Each entry needs latitude, longitude and city_name; a missing or
								// non-numeric field throws JSONException, which drops the whole
								// list, not just that entry.
								for (int i = 0; i < cityArray.length(); i++) {
									City city = new City();
									JSONObject cityObject = cityArray
											.getJSONObject(i);
									city.latitude = cityObject
											.getDouble("latitude");
									city.longitude = cityObject
											.getDouble("longitude");
									city.cityName = cityObject
											.getString("city_name");
									cityList.add(city);
								}
								Message msg = new Message();
								msg.what = 500;
								msg.obj = cityList;
								handler.sendMessage(msg);
							} else {
								Log.e("seven", "getCity_status : " + ret_code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("seven",
									"getCity_Exception : " + e.getMessage());
						}
					} else {
						Log.e("seven", "getCity_result 为空 : " + str);
					}

				}
			});
		}
}
