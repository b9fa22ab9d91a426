/*
 * Lists the members of one meet and opens FriendsData for a tapped member. onCreate reads the meet
 * id, builds a request with the stored user id, and MeetMemberLoadTask posts it on a worker
 * thread. The raw reply string goes to MeetMemberHandler on the main thread. There Gson parses the
 * user_infos array into MeetMember objects, copies each user id into its userId field, and sets
 * the list adapter.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlero.R;
import com.torlero.adapter.MoreJoinAdapter;
import com.torlero.entity.MeetMember;
import com.torlero.javabeen.MeetUserInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员管理界面
 */

@SuppressLint("HandlerLeak")
public class MeetMemberActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String meetId;
	private ImageView backButton;
	ListView memberListView;
	String apiUrl;
	Context context;

	@SuppressLint("ShowToast")
	Handler handler = new MeetMemberHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.available_room_member);
		context = this;
		apiUrl = AppConstants.MEET_MEMBER_URL;

		Intent intent = getIntent();
		// The extra key is "meeId", so callers must use exactly that spelling.
		meetId = intent.getStringExtra("meeId");

		backButton = (ImageView) findViewById(R.id.title_back);/* 返回按钮 */
		memberListView = (ListView) findViewById(R.id.memberListView);

		memberListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);

		requestMembers(buildMeetJson());

	}

	/********** 获得约局信息  **********/
	private JSONObject buildMeetJson() {
		JSONObject requestObject = new JSONObject();
		JSONObject jsonObjectMeetId = new JSONObject();
		try {
			jsonObjectMeetId.put("meet_id", meetId);
			jsonObjectMeetId.put("user_id", PrefsUtil.getString(this, "userId"));
			requestObject.put("meet_info", jsonObjectMeetId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject;
	}
	
	private void requestMembers(JSONObject requestObject) {
		new Thread(new MeetMemberLoadTask(this, requestObject)).start();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back:
			/* 返回按钮 */
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter returning the MeetMember objects the handler gave it, whose userId
		// the handler filled.
		MeetMember member = (MeetMember) parent.getItemAtPosition(position);
		int userId = member.userId;/* 获取用户id*/

		Intent intent =new Intent();
		intent.setClass(context,FriendsData.class);
		intent.putExtra("id", userId+"");
		startActivity(intent);
	}


	/**
	 * 显示成员列表；result 为空或 resultcode 不是 10 时提示获取失败
	 */
	static class MeetMemberHandler extends Handler {
		private final MeetMemberActivity activity;

		MeetMemberHandler(MeetMemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			List<MeetMember> members = null;
			try {
				// A null reply or malformed JSON throws here and, like a resultcode other than 10,
				// leaves members null.
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.getInt("resultcode") == 10) {
					members = new Gson().fromJson(json.getJSONObject("result").getJSONArray("user_infos").toString(),
							new TypeToken<List<MeetMember>>() {}.getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (members == null) {
				ToastUtil.show(activity, R.drawable.notification, "获取成员失败");
				return;
			}
			for (MeetMember member : members) {
				// Copies the parsed user id into the public field that onItemClick reads.
				member.userId = member.getUser_id();
			}
			activity.memberListView.setAdapter(new MoreJoinAdapter(activity, new ArrayList<MeetUserInfo>(members)));
		}
	}

	/**
	 * 请求约局成员，应答（失败时为 null）交给 handler
	 */
	static class MeetMemberLoadTask implements Runnable {
		private final MeetMemberActivity activity;
		private final JSONObject request;

		MeetMemberLoadTask(MeetMemberActivity activity, JSONObject request) {
			this.activity = activity;
			this.request = request;
		}

		@Override
		public void run() {
			// apiUrl is set in onCreate before this task starts; the reply, possibly null, is sent
			// with what 0, which the handler ignores.
			activity.handler.obtainMessage(0, HttpPostJson.postJson(activity.apiUrl, request)).sendToTarget();
		}
	}
}
