/*
 * Fetches the list of posted next-step entries from the server and shows them in an XListView, or
 * an empty-state view when there is nothing to show. onCreate shows a progress dialog, sets up the
 * views and starts loadList on a worker thread. That thread stores the mapped entries in the
 * shared entries field and posts a result code to handler. handler runs on the main thread, closes
 * the dialog, and then either builds the adapter or reveals the empty view.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.adapter.NextDoListAdapter;
import com.torlero.entity.NextDoEntity;
import com.torlero.entity.NextDoListResult;
import com.torlero.javabeen.BaseEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.TipsToast;
import com.torlero.util.xlist.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NextDoListActivity extends Activity implements OnClickListener {

	private static final int MSG_LOAD_OK = 200;
	private static final int MSG_LOAD_FAILED = 300;

	private NextDoListAdapter adapter;
	private LinearLayout backLayout;
	private XListView listView;
	Context context;
	ArrayList<NextDoEntity> entries;
	CustomProgressDialog progressDialog;
	private LinearLayout emptyView; // 没有数据时 显示
	/**
	 * Created with the activity on the main thread, so its callbacks may touch views; both
	 * outcomes dismiss the dialog before updating the list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_LOAD_OK :
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showList();
					break;
				case MSG_LOAD_FAILED :
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// On failure the empty view is shown along with the retry toast, so the screen
					// is never left blank.
					updateEmptyView(0);
					TipsToast.showWithText(context, Toast.LENGTH_SHORT, "请重试");
					break;
				default :
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.next_do_list_layout);
		context = this;
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		// Cancelable so the user can close the spinner; when the request returns null no message
		// is posted, and nothing else dismisses it.
		progressDialog.setCancelable(true);
		progressDialog.show();
		initViews();
		loadList();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		listView = (XListView) findViewById(R.id.next_stop_list);
		backLayout.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.not_data_view);
		// Hidden right after it is registered so the empty state does not appear during the first
		// load; updateEmptyView shows it once a result arrives.
		listView.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Builds a fresh adapter on each successful load; a null list, such as a success code that
	 * mapped to nothing, is treated like an empty one.
	 */
	final void showList(){
		if (entries != null) {
			adapter = new NextDoListAdapter(context, entries);
			listView.setAdapter(adapter);
			updateEmptyView(entries.size());
		}else{
			updateEmptyView(0);
		}
	}

	private void loadList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonString = HttpPostJson.postData(Constants.GET_SING_LIST_URL);
				if (jsonString != null) {
					Message msg = new Message();
					try {
						JSONObject jsonObject = new JSONObject(jsonString.toString());
						JSONObject resultInfo = jsonObject.getJSONObject("result_info");
						String retCode = resultInfo.getString("ret_code");
						String retDes = resultInfo.getString("ret_msg");
						// A ret_code of "0" means success; even if mapping yields no
						// NextDoListResult, MSG_LOAD_OK is posted and showList falls back to the
						// empty view.
						if ("0".equals(retCode)) {
							BaseEntity entity = JacksonUtils.fromJson(jsonString.toString(), NextDoListResult.class);
							if (entity != null && entity instanceof NextDoListResult) {
								entries = ((NextDoListResult) entity).getSing_infos();
							}
							msg.what = MSG_LOAD_OK;
						} else {
							msg.what = MSG_LOAD_FAILED;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = MSG_LOAD_FAILED;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout :
				finish();
				break;
			default :
				break;
		}
	}

	/**
	 * Zero or a negative size shows the empty view, so an empty result and a failed load (called
	 * with 0) look the same; any positive count hides it.
	 */
	final void updateEmptyView(int size) {
		if (emptyView != null) {
			if (size > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}
