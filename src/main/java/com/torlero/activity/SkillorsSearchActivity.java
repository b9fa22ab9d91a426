/*
 * Searches for skilled users by keyword. The top button sends the typed keyword as a JSON POST on
 * a worker thread; the reply is parsed by NearSkillorsActivity.parseSkillors, and
 * SearchResultHandler replaces the shown list on the main thread. With an empty box the same
 * button closes the screen and hides the keyboard, and SearchTextWatcher keeps its label in step.
 * A timer task opens the keyboard shortly after start, and tapping a result opens that user's
 * zone.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.R;
import com.torlero.adapter.SearchResultAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillorsSearchActivity extends Activity implements
		OnClickListener {
	EditText searchInput;
	Button searchButton;
	ListView resultList;
	private double longitude, latitude;
	private String userId;
	Context context;
	/**
	 * The list the adapter shows and item clicks index into; each successful search clears and
	 * refills it.
	 */
	ArrayList<SkillorsInfo> skillorsList = new ArrayList<SkillorsInfo>();
	ArrayList<SkillorsInfo> searchResults;
	SearchResultAdapter adapter;
	String searchUrl;
	Handler handler = new SearchResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_skill_search);
		context = this;
		userId = PrefsUtil.getString(context, "userId");
		searchUrl = AppConstants.SKILL_SEARCH_URL;
		initViews();
	}

	private void initViews() {
		longitude = Double.valueOf(XmppApplication.longitude);
		latitude = Double.valueOf(XmppApplication.latitude);

		searchInput = (EditText) findViewById(R.id.search_skillors_et);
		searchButton = (Button) findViewById(R.id.common_top_btn_left);
		resultList = (ListView) findViewById(R.id.search_result_list);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		// Waits 100 ms after setup before asking for the keyboard; the task runs on the Timer's
		// own thread.
		Timer timer = new Timer();
		timer.schedule(new DelayedFocusTask(this), 100);

		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnItemClickListener(new SkillorsItemClickListener(this));
	}

	/**
	 * Asks for the first page of up to 100 results, with the current location from XmppApplication
	 * and fixed searchType 1 and skillType 0.
	 */
	private void searchSkillors(String keyword) {
		JSONObject json = new JSONObject();
		JSONObject pageJson = new JSONObject();
		JSONObject userInf = new JSONObject();
		JSONObject condition = new JSONObject();
		try {
			userInf.put("user_longitude", XmppApplication.longitude);
			userInf.put("user_latitude", XmppApplication.latitude);
			pageJson.put("page_index", 1);
			pageJson.put("page_size", 100);
			condition.put("searchType", 1);
			condition.put("searchString", keyword);
			condition.put("skillType", 0);
			json.put("user_info", userInf);
			json.put("page", pageJson);
			json.put("skill_search_condition", condition);
			Log.e("searchUser", "" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new SearchRequestTask(this, json)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_top_btn_left:
			// Not trimmed, so spaces alone count as a keyword and trigger a search.
			String keyword = searchInput.getText().toString();
			if (keyword.length() > 0) {
				searchSkillors(keyword);
			} else {
				// With no keyword the button acts as cancel, matching the "取消" label
				// SearchTextWatcher shows.
				onBackPressed();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard first, then lets the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求搜索结果，解析出的列表（失败时为 null）交给 handler
	 */
	static class SearchRequestTask implements Runnable {
		private final SkillorsSearchActivity activity;
		private final JSONObject json;

		SearchRequestTask(SkillorsSearchActivity activity, JSONObject json) {
			this.activity = activity;
			this.json = json;
		}

		@Override
		public void run() {
			String data = HttpPostJson.postJson(activity.searchUrl, json);
			// Parsing happens on this worker thread; only the finished list, or null, is passed to
			// the main thread.
			activity.handler.obtainMessage(0, NearSkillorsActivity.parseSkillors(data)).sendToTarget();
		}
	}

	/**
	 * 显示搜索到的高手
	 */
	static class SearchResultHandler extends Handler {
		private final SkillorsSearchActivity activity;

		SearchResultHandler(SkillorsSearchActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			activity.searchResults = (ArrayList<SkillorsInfo>) msg.obj;
			// A null list means the request or parse failed; the old results stay on screen.
			if (activity.searchResults == null) {
				Toast.makeText(activity, "搜索失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty result still goes on to clear the list, so stale results disappear along
			// with the toast.
			if (activity.searchResults.isEmpty()) {
				Toast.makeText(activity, "没有找到相关高手", Toast.LENGTH_SHORT).show();
			}
			activity.skillorsList.clear();
			activity.skillorsList.addAll(activity.searchResults);
			// A new adapter is set each time, over the same skillorsList object.
			activity.adapter = new SearchResultAdapter(activity, activity.skillorsList);
			activity.resultList.setAdapter(activity.adapter);
		}
	}

	/**
	 * 弹出输入法（搜索用户界面也用它）
	 */
	static class DelayedFocusTask extends TimerTask {
		private final View input;

		DelayedFocusTask(SkillorsSearchActivity activity) {
			this(activity.searchInput);
		}

		/**
		 * Lets another screen pass its own input view instead of an activity.
		 */
		DelayedFocusTask(View input) {
			this.input = input;
		}

		@Override
		public void run() {
			// Runs on the Timer thread and takes the input method service from the view's context.
			InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, 0);
		}
	}

	/**
	 * 有关键字时按钮为“搜索”，没有时为“取消”（搜索用户界面也用它）
	 */
	static class SearchTextWatcher implements TextWatcher {
		private final TextView button;

		SearchTextWatcher(SkillorsSearchActivity activity) {
			this(activity.searchButton);
		}

		SearchTextWatcher(TextView button) {
			this.button = button;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so clearing the box turns the button back to cancel.
			button.setText(s.length() > 0 ? "搜索" : "取消");
		}
	}

	/**
	 * 点击一个高手，打开他的空间
	 */
	static class SkillorsItemClickListener implements OnItemClickListener {
		private final SkillorsSearchActivity activity;

		SkillorsItemClickListener(SkillorsSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes skillorsList, the same list the adapter was built on.
			NearSkillorsActivity.openUserZone(activity, activity.skillorsList.get(position).getUser_id());
		}
	}
}
