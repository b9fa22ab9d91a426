/*
 * Runs a live keyword search for meets near the device and lists the hits. Each non-empty edit of
 * the input, or a tap on the search button, builds a JSON request in searchUsers, records it as
 * latestSearch and posts it on a new thread through SearchUsersTask. The task hands the reply back
 * to the main-thread handler with the request object attached, and the handler only draws a reply
 * whose request is still latestSearch. A result code of 10 fills yjInfos, which the adapter draws
 * and the row click reads to open MeetDetailsS with the chosen meet_id.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torlero.R;
import com.torlero.adapter.AttentionAdapter;
import com.torlero.javabeen.SearchYJInfo;
import com.torlero.javabeen.Users;
import com.torlero.javabeen.YJInfo;
import com.torlero.javabeen.YjResult;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;
import com.torlero.util.ToastUtil;
import com.welvelix.service.XmppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查找主题

public class MeetSearchActivity extends Activity implements View.OnClickListener {

	TextView searchInput;
	Button searchButton;
	ListView resultList;
	private double longitude, latitude;// 经度、纬度

	private RelativeLayout rootLayout;
	List<YjResult> yjResults;
	List<YjResult> yjResultList;
	List<Users> usersList;
	List<YJInfo> yjInfos;
	AttentionAdapter searchAdapter;
	ArrayList<String> nameList; // 显示的内容
	ArrayList<String> idList; // id值
	Context context;
	/**
	 * The handler compares this by reference, not by content. Two searches for the same text are
	 * still distinct objects, so only the reply to the very last request is drawn.
	 */
	private JSONObject latestSearch; // 最近一次搜索的请求

	private void initViews() {
		// 获取当前地址信息
		longitude = Double.valueOf(XmppApplication.longitude);
		latitude = Double.valueOf(XmppApplication.latitude);

		searchInput = (TextView) findViewById(R.id.searchInput);
		searchButton = (Button) findViewById(R.id.searchBtn);
		resultList = (ListView) findViewById(R.id.searchListView);
		rootLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		// Shows the soft keyboard once, 100 ms later, from the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchInput, 0);
			}
		}, 100);

		searchButton.setOnClickListener(this);
		// YJ搜索
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int befor,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires one request per edit. Typing "ab" sends a search for "a" and then one for
				// "ab", and only the "ab" reply is drawn. Clearing the box sends nothing, so the
				// last results stay on screen.
				String searchText = searchInput.getText().toString().trim();
				if (searchText.length() > 0) {
					searchUsers(1, searchText);
				}
			}
		});

		// 主题点击进入
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The position indexes yjInfos from the last successful response. Its meet_id is
				// sent to MeetDetailsS under the key "meetId".
				String findYjId = yjInfos.get(pos).getMeet_id();
				Intent intent = new Intent(context,MeetDetailsS.class);
				intent.putExtra("meetId", findYjId);
				startActivity(intent);
			}
		});
	}

	// Handler机制
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = null;
			switch (msg.what) {
			// 搜索YJ
			case AppConstants.REQUEST_SUCCESS_TO_SEARCH_USERS:
				// SearchUsersTask stores its request in msg.obj, so a reply to an older keystroke
				// fails this check and is dropped even if it arrives last.
				if (msg.obj != latestSearch) {
					break;
				}
				b = msg.getData();
				String result3 = b.getString("result");
				Log.e("SearchYJ数据获取成功:", result3);
				// SearchUsersTask sends the success code only with a non-null result; a null reply
				// arrives as REQUEST_FAILTO_SEARCH_USERS instead.
				if (result3 != null) {
					Gson gson = new Gson();
					SearchYJInfo info = gson.fromJson(result3, SearchYJInfo.class);
					if (info != null) {
						int resultCode = info.getResultcode();
						// Any other result code changes nothing and shows no message, so the
						// previous list stays.
						if (resultCode == 10) {
							yjInfos = info.getResult().getYj_info();
							if (yjInfos != null && yjInfos.size() > 0) {
								// A new adapter is built for every accepted reply, so its rows
								// replace the old ones rather than adding to them.
								rootLayout.setVisibility(View.GONE);
								searchAdapter = new AttentionAdapter(MeetSearchActivity.this,yjInfos, XmppApplication.imageLoader);
								resultList.setAdapter(searchAdapter);
								resultList.setVisibility(View.VISIBLE);
							} else {
								// 搜索不到数据
								resultList.setVisibility(View.GONE);
								rootLayout.setVisibility(View.VISIBLE);
								ToastUtil.show(MeetSearchActivity.this,R.drawable.notification, "无搜索结果");
							}
						}
					} else {
						// 获取数据为空
						ToastUtil.show(MeetSearchActivity.this,R.drawable.notification, "返回数据为空");
					}
				} else {
					// 获取数据失败
					Toast.makeText(MeetSearchActivity.this, "没获取到数据",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// This case does not check latestSearch, so a failed older request still shows its
			// toast.
			case AppConstants.REQUEST_FAILTO_SEARCH_USERS:
				Log.e("aaaaaaaa", "搜索Users失败");
				ToastUtil.show(MeetSearchActivity.this,R.drawable.notification, "暂无搜索信息");
				break;
			default:
				break;
			}

		}
	};

	// 搜索
	private void searchUsers(int TYPE, String INPUT_VALUE) {
		// For input "ab" and type 1 this builds
		// {"page":{"page_index":1,"page_size":10},"searchType":1,"searchString":"ab","friend_id":<stored
		// userId>,"location":[longitude,latitude]}. A JSONException only stops the filling, and
		// the partly built object is still sent.
		JSONObject obj = new JSONObject();
		try {
			JSONObject pageObj = new JSONObject();
			JSONArray array = new JSONArray();
			array.put(longitude);
			array.put(latitude);

			pageObj.put("page_index", 1);
			pageObj.put("page_size", 10);
			obj.put("page", pageObj);
			obj.put("searchType", TYPE);
			obj.put("searchString", INPUT_VALUE);
			obj.put("friend_id", PrefsUtil.getString(this, "userId"));
			obj.put("location", array);
			Log.e("searchUser", obj + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each new request replaces this reference, and that replacement is what makes the replies
		// to earlier requests stale.
		latestSearch = obj;
		new Thread(new SearchUsersTask(this, obj)).start();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			// Unlike the text watcher, this path does not trim, so a box of spaces still searches.
			// An empty box acts as back and hides the keyboard.
			String jsonStr = searchInput.getText().toString();
			if (jsonStr.length() > 0) {
				searchUsers(1, jsonStr);
			} else {
				MeetSearchActivity.this.onBackPressed();
				InputMethodManager manager = (InputMethodManager) MeetSearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_search_bar);
		context = this;
		yjResultList = new ArrayList<YjResult>();
		this.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard before the default back handling runs; the key event is still passed
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager manager = (InputMethodManager) MeetSearchActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按关键字搜索约局（或请求 url），应答放在 data 的 "result" 里以 successWhat 交给 handler；
	 * 请求失败时发 failWhat（搜索时为 REQUEST_FAILTO_SEARCH_USERS）
	 */
	static class SearchUsersTask implements Runnable {
		private final Handler handler;
		private final String url;
		private final JSONObject request;
		private final int failWhat;
		private final int successWhat;

		SearchUsersTask(MeetSearchActivity activity, JSONObject request) {
			this(activity.handler, Constants.SEARCH_MEET_URL, request, AppConstants.REQUEST_FAILTO_SEARCH_USERS,
					AppConstants.REQUEST_SUCCESS_TO_SEARCH_USERS);
		}

		/**
		 * In this general form the caller chooses the target handler, the URL and both message
		 * codes, which lets other screens reuse the same post-and-reply logic.
		 */
		SearchUsersTask(Handler handler, String url, JSONObject request, int failWhat, int successWhat) {
			this.handler = handler;
			this.url = url;
			this.request = request;
			this.failWhat = failWhat;
			this.successWhat = successWhat;
		}

		@Override
		public void run() {
			String result = HttpPostJson.postJson(url, request);
			// A null body from HttpPostJson.postJson is the failure signal. Any non-null body,
			// whatever its content, is sent with successWhat.
			Message msg = handler.obtainMessage(result == null ? failWhat : successWhat);
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			// The request rides along with the message so the receiving handler can tell which
			// request this reply answers.
			msg.obj = request;
			msg.sendToTarget();
		}
	}
}
