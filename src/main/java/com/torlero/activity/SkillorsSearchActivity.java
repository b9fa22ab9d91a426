package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.torlero.R;
import com.torlero.adapter.NearSkillorsAdapter;
import com.torlero.entity.SkillorsInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.PrefsUtil;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search for skill users around the current location. Results are delivered through the
 * handler.
 */
public class SkillorsSearchActivity extends Activity implements
		OnClickListener {
	EditText searchInput;
	Button searchButton;
	ListView resultList;
	private double longitude, latitude;
	private String userId;
	Context context;
	ArrayList<SkillorsInfo> skillorsList = new ArrayList<SkillorsInfo>();
	ArrayList<SkillorsInfo> searchResults;
	NearSkillorsAdapter adapter;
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
		// Location is read once here. Later searches send the current XmppApplication values
		// instead.
		longitude = Double.valueOf(XmppApplication.longitude);
		latitude = Double.valueOf(XmppApplication.latitude);

		searchInput = (EditText) findViewById(R.id.search_skillors_et);
		searchButton = (Button) findViewById(R.id.common_top_btn_left);
		resultList = (ListView) findViewById(R.id.search_result_list);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		// Runs DelayedFocusTask 100 ms after setup on the Timer's own thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new DelayedFocusTask(this), 100);

		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnItemClickListener(new SkillorsItemClickListener(this));
	}

	private void searchSkillors(String keyword) {
		JSONObject json = new JSONObject();
		JSONObject pageJson = new JSONObject();
		JSONObject userInf = new JSONObject();
		JSONObject condition = new JSONObject();
		try {
			userInf.put("user_longitude", XmppApplication.longitude);
			userInf.put("user_latitude", XmppApplication.latitude);
			// Asks for a single page of at most 100 results. The keyword is sent untrimmed.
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
			String keyword = searchInput.getText().toString();
			// With an empty input the button acts as back and then hides the soft keyboard.
			// Otherwise it starts a search.
			if (keyword.length() > 0) {
				searchSkillors(keyword);
			} else {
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
		// Hides the soft keyboard before the default back handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onKeyDown(keyCode, event);
	}

}
