/*
 * Lets the signed-in user post a titled entry with body text to a server. Back and send clicks
 * both go through onClick. Send checks both fields, builds a nested JSON body and posts it on a
 * worker thread. The worker turns the outcome into a message code for the handler, which runs on
 * the main thread. The handler closes the progress dialog and shows a toast, and on success also
 * closes the screen and saves a preference flag. A text watcher keeps a remaining-characters label
 * up to date.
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

import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PreferencesUtils;
import com.torlero.util.TipsToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ReleaseInfoActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private TextView sendView;
	EditText topicEdit;
	EditText contentEdit;
	private ImageView userImage;
	TextView fontCountView;
	/**
	 * Used only by the counter label; nothing here stops input past this count.
	 */
	private static final int FONT_LIMIT = 200;
	/**
	 * The worker thread and the handler share these two codes to pass the outcome.
	 */
	private static final int MSG_SUCCESS = 300;
	private static final int MSG_FAILURE = 400;
	CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_info_layout);
		initViews();
		// Created once and reused for every submit; being cancelable lets the user dismiss it
		// while a request is still running.
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.setCancelable(true);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		topicEdit = (EditText) findViewById(R.id.release_topic_edit);
		contentEdit = (EditText) findViewById(R.id.release_content_edit);
		contentEdit.addTextChangedListener(textWatcher);
		sendView = (TextView) findViewById(R.id.release_send);
		sendView.setOnClickListener(this);
		fontCountView = (TextView) findViewById(R.id.font_count_toast);
		userImage = (ImageView) findViewById(R.id.user_img);
		// The account's head image path is appended to the resource base URL, so a current account
		// must already exist when the screen opens.
		String imageUrl = Constants.RESOURCE_URL + UserAccountInfo.getCurrentAccount().getHeadImageUrl();
		ImageLoader.getInstance().displayImage(imageUrl, userImage);
	}

	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// For example, 50 typed characters give 200 - 50 = 150 remaining; 210 characters give
			// -10, since no cap is applied.
			int inputCount = contentEdit.getText().length();
			int remainingFont = FONT_LIMIT - inputCount ;
			fontCountView.setText("还能输入" + remainingFont + "字");
		}	
	};
	
	private void submitRelease() {
		// The topic is checked first, so when both fields are empty only the topic warning
		// appears.
		if(TextUtils.isEmpty(topicEdit.getText())) {
			TipsToast.showWithText(ReleaseInfoActivity.this, R.drawable.tips_warning, "主题不能为空");
		} else if(TextUtils.isEmpty(contentEdit.getText())) {
			TipsToast.showWithText(ReleaseInfoActivity.this, R.drawable.tips_warning, "内容不能为空");
		} else {
			//通过验证向服务器提交数据
			progressDialog.show();
			// Declared final so the worker Runnable can capture it; the resulting body is
			// {"activity_info":{"title","context","user_id"}}.
			final JSONObject object = new JSONObject();
			JSONObject cat_info = new JSONObject();
			try {
				cat_info.put("title", topicEdit.getText());
				cat_info.put("context", contentEdit.getText());
				cat_info.put("user_id", UserAccountInfo.getCurrentAccount().getUserId());
				object.put("activity_info", cat_info);
			} catch (JSONException e) {
				e.printStackTrace();
				Message errorMessage = new Message();
				errorMessage.what = MSG_FAILURE;
				handler.sendMessage(errorMessage);
			}
			// Android does not allow network calls on the main thread, so the post runs here and
			// reports back only through the handler.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					String response = HttpPostJson.postJson(Constants.USER_ACTIVITY_ADD_URL, object);
					Message message = new Message();
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							JSONObject jsonObject1 = jsonObject.getJSONObject("result_info");
							String ret_code = jsonObject1.getString("ret_code");
							// Only the string "0" in result_info.ret_code counts as success. Any
							// other code, a missing key or an unparsable body all become
							// MSG_FAILURE.
							if("0".equals(ret_code)) {
								message.what = MSG_SUCCESS;
							} else {
								message.what = MSG_FAILURE;
							}
						} catch (Exception e) {
							message.what = MSG_FAILURE;
						}
						handler.sendMessage(message);
					} else {
						message.what = MSG_FAILURE;
						handler.sendMessage(message);
					}
				}
				
			});
			thread.start();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can safely
	 * touch the views and the dialog.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUCCESS:
				progressDialog.dismiss();
				TipsToast.showWithText(ReleaseInfoActivity.this, R.drawable.tips_smile, "发布成功");
				topicEdit.setText("");
				contentEdit.setText("");
				finish();
				// finish() does not end this method, so the flag is still written after the screen
				// is asked to close.
				PreferencesUtils.putBoolean(ReleaseInfoActivity.this, "actionRelease", true);
				break;
			case MSG_FAILURE:
				progressDialog.dismiss();
				TipsToast.showWithText(ReleaseInfoActivity.this, R.drawable.tips_error, "发布失败");
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Clicks from any other view match no case and do nothing.
		switch(v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.release_send:
			submitRelease();
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
