/*
 * Lets the signed-in user publish an activity with a title and body. onCreate binds the views and
 * a watcher keeps a character counter current. The send button runs submitActivity, which checks
 * both fields, shows the loading dialog, builds an activity_info JSON request and starts
 * ReleaseActivityTask on a new thread. The task gets this activity's handler along with the
 * MSG_SUCCESS and MSG_ERROR codes, and handleMessage closes the dialog and reports the outcome on
 * the main thread.
 */
package com.torlero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.account.AccountStore;
import com.torlero.songdate.R;
import com.torlero.util.ApiConfig;
import com.torlero.util.Constants;
import com.torlero.util.LoadingDialog;
import com.torlero.util.ResultTask;
import com.torlero.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为用户提供发表活动的界面
 */
@SuppressLint("HandlerLeak")
public class ReleaseActivitiesActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes shared by submitActivity, ReleaseActivityTask and handler; MSG_WAIT only
	 * closes the dialog.
	 */
	private static final int MSG_SUCCESS = 200;
	private static final int MSG_WAIT = 300;
	private static final int MSG_ERROR = 400;
	
	/** 返回 **/
	private LinearLayout backLayout;
	/** 标题 **/
	EditText topicEdit;
	/** 内容 **/
	EditText contentEdit;
	/** 发送 **/
	private TextView sendView;
	/**字数提示**/
	TextView fontCountView;
	/**用户头像**/
	private ImageView userImage;
	
	/**
	 * Shown in submitActivity and dismissed by handler for any message; setCancelable(true) lets
	 * the user close it before a result arrives.
	 */
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_activities_activity);

		initViews();
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.setCancelable(true);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		
		topicEdit = (EditText) findViewById(R.id.release_topic_edit);
		contentEdit = (EditText) findViewById(R.id.release_content_edit);
		contentEdit.addTextChangedListener(contentWatcher);
		sendView = (TextView) findViewById(R.id.release_send);
		sendView.setOnClickListener(this);
		fontCountView = (TextView) findViewById(R.id.font_count_toast);
		userImage = (ImageView) findViewById(R.id.user_img);
		// The avatar URL is the account's head image value appended to ApiConfig.IMAGE_URL_PREFIX.
		String userImg = ApiConfig.IMAGE_URL_PREFIX+AccountStore.getInstance().getHeadImage();
		ImageLoader.getInstance().displayImage(userImg, userImage);
	}

	/**
	 * 校验输入并在后台线程提交活动
	 */
	private void submitActivity() {

		// The title is checked before the content, so with both empty only the title warning
		// appears and no request is built.
		if (TextUtils.isEmpty(topicEdit.getText())) {
			ToastUtil.showTip(ReleaseActivitiesActivity.this, R.drawable.tips_warning, "主题不能为空");
		} else if (TextUtils.isEmpty(contentEdit.getText())) {
			ToastUtil.showTip(ReleaseActivitiesActivity.this, R.drawable.tips_warning, "内容不能为空");
		} else {
			loadingDialog.show();
			final JSONObject reqObj = new JSONObject();
			JSONObject activity_info = new JSONObject();
			try {
				activity_info.put("title", topicEdit.getText());
				activity_info.put("context", contentEdit.getText());
				activity_info.put("user_id", AccountStore.getInstance().getUserId());
				reqObj.put("activity_info", activity_info);
			} catch (JSONException e) {
				e.printStackTrace();
				// A failure while building the JSON posts MSG_ERROR, so the handler closes the
				// dialog and shows the failure toast.
				Message msg = new Message();
				msg.what = MSG_ERROR;
				handler.sendMessage(msg);
			}
			// The request runs off the main thread, and its result comes back only through
			// handler.
			new Thread(new ReleaseActivityTask(this, reqObj)).start();
		}
	}

	private TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length against 140: 23 characters gives 23/140字. The watcher only
			// displays the count and does not trim the text.
			fontCountView.setText(new StringBuilder().append(s.length()).append("/140").append("字"));
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			loadingDialog.dismiss();
			switch (msg.what) {
			case MSG_SUCCESS:
				JSONObject resultObject = (JSONObject) msg.obj;
				try {
					// result_num is read only to confirm that it is present as an int, and its
					// value is ignored. If it is missing, the JSONException skips the success
					// toast and the form stays open.
					resultObject.getInt("result_num");
					ToastUtil.showTip(ReleaseActivitiesActivity.this, R.drawable.tips_ok, "发布成功");
					ReleaseActivitiesActivity.this.onBackPressed();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_WAIT:
				break;
			case MSG_ERROR:
				ToastUtil.showTip(ReleaseActivitiesActivity.this, R.drawable.tips_error, "发布失败");
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		case R.id.release_send:
			submitActivity();
			break;

		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		
		// The success path in handler calls this method, so a successful publish closes the form
		// the same way the back key does.
		super.onBackPressed();
		finish();
	}

	/**
	 * 向约唱广场提交活动(USER_ACTIVITY_ADD_URL)，结果交给handler
	 */
	static class ReleaseActivityTask extends ResultTask {
		ReleaseActivityTask(ReleaseActivitiesActivity activity, JSONObject request) {
			super(Constants.USER_ACTIVITY_ADD_URL, request, activity.handler, MSG_SUCCESS, MSG_ERROR, null);
		}
	}
}
