/*
 * Lists the meets of the signed-in user in a grid. onCreate builds the request, and
 * MeetRequestTask posts it on a worker thread and passes the raw reply to MeetHandler. MeetHandler
 * parses it with Gson into yjInfos and a parallel meetIds list, then binds a new AttentionAdapter.
 * Tapping a cell opens MeetDetailsS for the id at that position, and an "updateMeet" broadcast
 * reruns the same request; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.adapter.AttentionAdapter;
import com.torlero.javabeen.SearchYJInfo;
import com.torlero.javabeen.Users;
import com.torlero.javabeen.YJInfo;
import com.torlero.javabeen.YjResult;
import com.torlero.util.AppConstants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;
import com.welvelix.service.XmppApplication;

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
	/**
	 * Created on the main thread during construction, so replies posted from MeetRequestTask are
	 * handled on the UI thread.
	 */
	Handler 							handler 	= new MeetHandler(this);
	List<Users> 						users;
	List<YJInfo> yjInfos;
	List<YjResult> 						yjResults;
	ArrayList<String> 					selectedMeetIds;
	/**
	 * Holds the meet ids in the same order as yjInfos, so a grid position indexes both lists.
	 */
	ArrayList<String> 					meetIds;
	MeetReceiver						meetReceiver;
	
	String 								requestUrl;
	AttentionAdapter meetAdapter;
	/**
	 * Reads the user id from preferences on every call and always asks for page 1 with up to 50
	 * meets. A JSONException is only logged, and the partly built object is returned.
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
		
		// The title changes only for tag "3"; any other tag keeps the text from the layout.
		if ("3".equals(getIntent().getStringExtra("tag"))) {
			titleView.setText("我创建的约局");
		}
		sendRequest(requestUrl, buildMeetRequest());
		meetGrid.setOnItemClickListener(new MeetItemClickListener(this));
		backLayout.setOnClickListener(this);
		meetReceiver = new MeetReceiver(this);
		IntentFilter intentFilter = new IntentFilter("updateMeet");
		// Must stay paired with unregisterReceiver in onDestroy; an unpaired registration would
		// outlive the activity.
		registerReceiver(meetReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(meetReceiver);
	}
	
	/**
	 * 显示我创建的约局；没有约局时显示 iv_empty，应答为空或 resultcode 不是 10 时提示获取失败
	 */
	static class MeetHandler extends Handler {
		private final MyCreateMeet activity;

		MeetHandler(MyCreateMeet activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			MyCreateMeet a = activity;
			SearchYJInfo info = new Gson().fromJson((String) msg.obj, SearchYJInfo.class);
			// On failure the previous adapter and lists are left as they were.
			if (info == null || info.getResultcode() != 10) {
				ToastUtil.show(a, R.drawable.notification, "获取约局失败");
				return;
			}
			a.yjInfos = info.getResult().getYj_info();
			// Rebuilt on each successful reply, so a reload after "updateMeet" replaces the ids
			// rather than appending to them.
			a.meetIds = new ArrayList<String>();
			for (YJInfo yjInfo : a.yjInfos) {
				a.meetIds.add(yjInfo.getMeet_id());
			}
			a.meetAdapter = new AttentionAdapter(a, a.yjInfos, XmppApplication.imageLoader);
			a.meetGrid.setAdapter(a.meetAdapter);
			a.emptyImage.setVisibility(a.yjInfos.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 请求约局列表，应答（失败时为 null）交给 handler
	 */
	static class MeetRequestTask implements Runnable {
		private final MyCreateMeet activity;
		private final String url;
		private final JSONObject request;

		MeetRequestTask(MyCreateMeet activity, String url, JSONObject request) {
			this.activity = activity;
			this.url = url;
			this.request = request;
		}

		@Override
		public void run() {
			// The what value 0 is ignored by MeetHandler, which treats every message as a list
			// reply.
			activity.handler.obtainMessage(0, HttpPostJson.postJson(url, request)).sendToTarget();
		}
	}

	/**
	 * 打开点中的约局详情
	 */
	static class MeetItemClickListener implements AdapterView.OnItemClickListener {
		private final MyCreateMeet activity;

		MeetItemClickListener(MyCreateMeet activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, MeetDetailsS.class);
			// Positions line up with meetIds because the adapter is built from the same yjInfos
			// list.
			intent.putExtra("meetId", activity.meetIds.get(position));
			activity.startActivity(intent);
		}
	}

	/**
	 * 约局修改后（"updateMeet"）重新加载列表
	 */
	static class MeetReceiver extends BroadcastReceiver {
		private final MyCreateMeet activity;

		MeetReceiver(MyCreateMeet activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.sendRequest(activity.requestUrl, activity.buildMeetRequest());
		}
	}
}
