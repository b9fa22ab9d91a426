/*
 * Lists the users who visited the signed-in user's space. onCreate binds the list and starts
 * VisitorListRequestTask, a PostTask that posts the user id to the space-info endpoint with
 * handler as its target. VisitorHandler parses the reply as MyZone, takes its user_visits and
 * installs a new VisitorListAdapter. Tapping a row opens FriendsData for that visitor's id.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.adapter.VisitorListAdapter;
import com.torlero.javabeen.MyZone;
import com.torlero.javabeen.UserVisits;
import com.torlero.util.Constants;
import com.torlero.util.PostTask;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的访客界面
 * 
 */
public class MyVisitorActivity extends Activity {
	String userId;
	Context context;
	XListView listView;
	List<MyZone> zoneList;
	List<UserVisits> visitList;
	VisitorListAdapter adapter;

	private void loadVisitors() {
		// Sends {user_info: {user_id}}; a JSONException is logged and the partial object is still
		// sent.
		JSONObject json = new JSONObject();
		try {
			JSONObject user = new JSONObject();
			user.put("user_id", userId);
			json.put("user_info", user);
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.e("myzome", "idException : " + e1.getMessage());
		}

		// 在子线程中请求访客列表
		new Thread(new VisitorListRequestTask(this, json)).start();
	}

	private AdapterView.OnItemClickListener itemClickListener = new VisitorItemClickListener(this);

	/**
	 * Built during field initialization on the main thread, so VisitorHandler parses and sets the
	 * adapter on the UI thread.
	 */
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	Handler handler = new VisitorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myvisitor);
		context = MyVisitorActivity.this;
		userId = PrefsUtil.getString(context, "userId");
		listView = (XListView) findViewById(R.id.lv_visitor);
		listView.setOnItemClickListener(itemClickListener);
		loadVisitors();
	}

	/**
	 * 访客在自己的空间信息（MyZone.user_visits）里
	 */
	static class VisitorListRequestTask extends PostTask {
		VisitorListRequestTask(MyVisitorActivity activity, JSONObject json) {
			super(Constants.GET_USER_SPACE_INFO_URL, json, activity.handler, 0);
		}
	}

	static class VisitorHandler extends Handler {
		private final MyVisitorActivity activity;

		VisitorHandler(MyVisitorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as the space-info reply whatever its what; obj must be
			// non-null and parse to a MyZone for the lines below to run.
			MyZone zone = JacksonUtils.fromJson(msg.obj.toString(), MyZone.class);
			activity.zoneList = new ArrayList<MyZone>();
			activity.zoneList.add(zone);
			activity.visitList = zone.getUser_visits();
			activity.adapter = new VisitorListAdapter(activity.context, activity.visitList);
			activity.listView.setAdapter(activity.adapter);
		}
	}

	/**
	 * 打开访客的资料页
	 */
	static class VisitorItemClickListener implements AdapterView.OnItemClickListener {
		private final MyVisitorActivity activity;

		VisitorItemClickListener(MyVisitorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the item through the parent rather than indexing visitList, so the list's own
			// adapter resolves the position.
			UserVisits visitor = (UserVisits) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, FriendsData.class);
			// user_id is turned into a String before it is put as the id extra.
			intent.putExtra("id", visitor.getUser_id() + "");
			activity.startActivity(intent);
		}
	}
}
