package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.AdapterView;

import com.torlero.R;
import com.torlero.adapter.VisitorListAdapter;
import com.torlero.javabeen.MyZone;
import com.torlero.javabeen.UserVisits;
import com.torlero.util.PrefsUtil;
import com.torlero.util.xlist.XListView;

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
		// If building the JSON fails, the request is still sent with whatever was put. It runs on
		// a new thread, off the UI thread.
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
		// The click listener is attached before loading starts.
		listView.setOnItemClickListener(itemClickListener);
		loadVisitors();
	}
}
