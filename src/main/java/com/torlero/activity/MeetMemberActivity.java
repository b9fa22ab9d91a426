package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlero.R;
import com.torlero.entity.MeetMember;
import com.torlero.util.AppConstants;
import com.torlero.util.PrefsUtil;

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
		// The extra key is "meeId". A caller that sends any other key leaves meetId null, and
		// JSONObject.put with null drops "meet_id" from the request.
		meetId = intent.getStringExtra("meeId");

		backButton = (ImageView) findViewById(R.id.title_back);/* 返回按钮 */
		memberListView = (ListView) findViewById(R.id.memberListView);

		memberListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);

		// The member request starts right away on a worker thread.
		requestMembers(buildMeetJson());

	}

	/********** 获得约局信息  **********/
	private JSONObject buildMeetJson() {
		// Builds {"meet_info":{meet_id, user_id}}, with user_id as the stored string.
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
		// List items must be MeetMember. The id is passed to FriendsData as a string under "id".
		MeetMember member = (MeetMember) parent.getItemAtPosition(position);
		int userId = member.userId;/* 获取用户id*/

		Intent intent =new Intent();
		intent.setClass(context,FriendsData.class);
		intent.putExtra("id", userId+"");
		startActivity(intent);
	}


}
