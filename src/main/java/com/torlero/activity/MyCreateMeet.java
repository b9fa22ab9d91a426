package com.torlero.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.adapter.AttentionAdapter;
import com.torlero.javabeen.Users;
import com.torlero.javabeen.YJInfo;
import com.torlero.javabeen.YjResult;
import com.torlero.util.AppConstants;
import com.torlero.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我创建的约局
 */
public class MyCreateMeet extends Activity implements View.OnClickListener {
	private LinearLayout 				backLayout;
	private TextView 					titleView;
	ImageView emptyImage;
	GridView meetGrid;
	Handler 							handler 	= new MeetHandler(this);
	List<Users> 						users;
	List<YJInfo> yjInfos;
	List<YjResult> 						yjResults;
	ArrayList<String> 					selectedMeetIds;
	ArrayList<String> 					meetIds;
	MeetReceiver						meetReceiver;
	
	String 								requestUrl;
	AttentionAdapter meetAdapter;
	/**
	 * Asks for the first page of up to 50 meets for the signed-in user. A JSONException is only
	 * logged, and the partly filled object is still returned.
	 */
	final JSONObject buildMeetRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject meetInfo = new JSONObject();
			JSONObject pageInfo = new JSONObject();
			meetInfo.put("user_id", PrefsUtil.getString(this, "userId"));
			pageInfo.put("page_size", 50);
			pageInfo.put("page_index", 1);
			jsonObject.put("meet_info", meetInfo);
			jsonObject.put("page", pageInfo);
			Log.e("meetmeet", "" + jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Each call starts a new thread, and nothing here limits concurrent requests.
	 */
	final void sendRequest(String url, JSONObject jsonObject) {
		new Thread(new MeetRequestTask(this, url, jsonObject)).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.meet_back_layout:
				onBackPressed();
				break;
		
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903285);
		meetGrid = (GridView)findViewById(R.id.meet_sign_grid);
		backLayout = (LinearLayout) findViewById(R.id.meet_back_layout);
		titleView = (TextView) findViewById(R.id.meet_title_text);
		emptyImage = (ImageView)findViewById(R.id.iv_empty);
		requestUrl = AppConstants.MY_MEET_LIST_URL;
		
		// The title is replaced only when the caller passes tag "3". Otherwise the layout's own
		// text stays.
		if ("3".equals(getIntent().getStringExtra("tag"))) {
			titleView.setText("我创建的约局");
		}
		sendRequest(requestUrl, buildMeetRequest());
		meetGrid.setOnItemClickListener(new MeetItemClickListener(this));
		backLayout.setOnClickListener(this);
		meetReceiver = new MeetReceiver(this);
		IntentFilter intentFilter = new IntentFilter("updateMeet");
		// Registered here and unregistered in onDestroy, and the two must stay paired.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(meetReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(meetReceiver);
	}
	
}
