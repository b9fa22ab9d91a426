/*
 * Searches users by keyword and shows either the current user's saved keywords or the results. A
 * keyword, typed or picked from the saved list, is saved to the database and then posted with the
 * user's location on a worker thread. The reply comes back through handler as msgSearched with a
 * list, or as msgFailed. On success the list replaces results, which both the result list and a
 * looping gallery display, and tapping either one opens that user's zone page.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.account.UserAccountInfo;
import com.torlero.adapter.SearchRecordAdapter;
import com.torlero.adapter.SearchResultAdapter;
import com.torlero.adapter.SearchViewAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.xmpp.util.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索用户：按关键字搜索（SEARCH_USER_URL），保存并显示搜索记录；结果在列表和头像画廊中显示，点击打开用户空间
 */
public class SearchActivity extends Activity implements OnClickListener {

	private static final int msgSearched = 200;
	private static final int msgFailed = 300;
	/**
	 * Only the first page of this size is ever requested; page_index is always 1.
	 */
	private static final int pageSize = 20;

	private EditText searchEdit;
	private LinearLayout recordLayout;
	private ListView recordList;
	private ListView resultList;
	private LinearLayout recommendLayout;
	private Gallery gallery;
	private SearchRecordAdapter recordAdapter;
	private SearchResultAdapter resultAdapter;
	private SearchViewAdapter galleryAdapter;
	CustomProgressDialog progressDialog;
	/**
	 * Replaced as a whole by each successful search; the gallery click handler indexes it modulo
	 * its size.
	 */
	ArrayList<SkillorsInfo> results = new ArrayList<SkillorsInfo>();
	private DbHelper dbHelper;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		dbHelper = DbHelper.getInstance(this);
		// Read once at creation; saved keywords are stored and read under this id.
		userId = UserAccountInfo.getCurrentAccount().getUserId();
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setLoadingText("正在搜索...");

		searchEdit = (EditText) findViewById(R.id.search_editview);
		recordLayout = (LinearLayout) findViewById(R.id.search_record_layout);
		recordList = (ListView) findViewById(R.id.search_record_view);
		resultList = (ListView) findViewById(R.id.search_list_view);
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		gallery = (Gallery) findViewById(R.id.gallery);
		findViewById(R.id.search_cancle).setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a search; other editor actions fall
				// through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchEdit.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = recordAdapter.getRecords().get(position);
				// A saved keyword goes back into the field and through the same search path, so it
				// is saved again just like a typed one.
				searchEdit.setText(keyword);
				search(keyword);
			}
		});
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openUserZone(resultAdapter.getResults().get(position));
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				galleryAdapter.setSelectedPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions run over the adapter's virtual range, so the position is
				// wrapped with % results.size() to pick the user.
				openUserZone(results.get(position % results.size()));
			}
		});
		showRecords();
	}

	/** 显示当前用户的搜索记录，最近的在前 */
	private void showRecords() {
		recordAdapter = new SearchRecordAdapter(this, dbHelper.getSearchRecords(userId, 1));
		recordList.setAdapter(recordAdapter);
		recordLayout.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.GONE);
		recommendLayout.setVisibility(View.GONE);
	}

	/** 保存关键字（已有的只更新时间），在子线程中搜索 */
	private void search(String keyword) {
		// The keyword arrives trimmed from the field or as a saved record; an empty one stops
		// here, before anything is saved or sent.
		if (keyword.length() == 0) {
			TipsToast.showWithText(this, 0, "请输入搜索内容");
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DbHelper.USER_ID_CAMEL, userId);
		values.put(DbHelper.KEYWORDS, keyword);
		values.put(DbHelper.TIME, System.currentTimeMillis());
		// A return of 0 rows from updateSearchRecord is the signal to insert instead.
		if (dbHelper.updateSearchRecord(values) == 0) {
			dbHelper.insertSearchRecord(values);
		}
		final JSONObject json = new JSONObject();
		try {
			JSONObject page = new JSONObject();
			page.put("page_index", 1);
			page.put("page_size", pageSize);
			JSONArray location = new JSONArray();
			// The location array holds longitude, then latitude. Any exception while building the
			// body, such as parseDouble rejecting an empty coordinate, is only printed, and the
			// request is still sent with the fields set so far.
			location.put(Double.parseDouble(UserAccountInfo.getCurrentAccount().getLongitude()));
			location.put(Double.parseDouble(UserAccountInfo.getCurrentAccount().getLatitude()));
			json.put("page", page);
			json.put("searchType", 1);
			json.put("searchString", keyword);
			json.put("friend_id", userId);
			json.put("location", location);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = HttpPostJson.postJson(Constants.SEARCH_USER_URL, json);
				// Starts as msgFailed; a null or malformed reply, a non-zero ret_code or any
				// parsing exception all leave it that way.
				Message msg = handler.obtainMessage(msgFailed);
				try {
					JSONObject reply = new JSONObject(data);
					if ("0".equals(reply.getJSONObject("result_info").getString("ret_code"))) {
						// user_infos is parsed as an array and copied into a new ArrayList, which
						// replaces results on the UI thread.
						msg.obj = new ArrayList<SkillorsInfo>(Arrays.asList(JacksonUtils.fromJson(
								reply.getJSONArray("user_infos").toString(), SkillorsInfo[].class)));
						msg.what = msgSearched;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every outcome, before the message type is checked.
			progressDialog.dismiss();
			switch (msg.what) {
			case msgSearched:
				results = (ArrayList<SkillorsInfo>) msg.obj;
				showResults();
				break;
			case msgFailed:
				TipsToast.showWithText(SearchActivity.this, 0, "搜索失败");
				break;
			}
		}
	};

	/** 搜索结果：列表和头像画廊；没有结果时提示 */
	final void showResults() {
		recordLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		resultAdapter = new SearchResultAdapter(this, results);
		resultList.setAdapter(resultAdapter);
		// With no results the gallery section is hidden and its adapter is left untouched; only
		// the empty list and a toast are shown.
		if (results.size() == 0) {
			recommendLayout.setVisibility(View.GONE);
			TipsToast.showWithText(this, 0, "没有找到相关用户");
			return;
		}
		recommendLayout.setVisibility(View.VISIBLE);
		galleryAdapter = new SearchViewAdapter(this, results, getWindowManager().getDefaultDisplay().getWidth() / 2);
		gallery.setAdapter(galleryAdapter);
		// 画廊可循环滑动，从中间开始
		gallery.setSelection(SearchViewAdapter.virtualCount / 2 - SearchViewAdapter.virtualCount / 2 % results.size());
	}

	final void openUserZone(SkillorsInfo user) {
		Intent intent = new Intent(this, UserZoneInfoView.class);
		// The user id is passed as a string extra, whatever its numeric type.
		intent.putExtra(UserZoneInfoView.EXTRA_USER_ID, user.getUser_id() + "");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancle:
			finish();
			break;
		}
	}
}
