/*
 * Binds an unverified WeChat or QQ account to an existing phone account, then logs in to the chat
 * service with the phone account's credentials and closes. bindingAccount checks the input and
 * starts BindingAccountRequest on a worker thread, which stores the returned user data in the
 * current account and posts the result to handler. Success leads to loginEaseMob, which registers
 * and logs in the chat account. ChatLoginCallback then marks the account verified, broadcasts
 * completion and schedules MSG_BINDING_DONE to finish. The bind button stays disabled from the
 * request until a failure message re-enables it.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.MD5Util;
import com.torlero.util.Network;
import com.torlero.util.TipsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料：未验证的微信、QQ账号绑定已有的手机账号
 */
public class SocialAccountSetInfo extends Activity {

	private final String TAG = "SocialAccountSetInfo";
	/**
	 * The nested classes post the raw values 600, 700 and 800, which equal these constants.
	 */
	private static final int MSG_BINDING_SUCCESS = 600;
	private static final int MSG_BINDING_FAILED = 700;
	private static final int MSG_BINDING_DONE = 800;

	EditText usernameEdit;
	EditText passwordEdit;
	private Button bindingButton;
	CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.social_account_set_info);
		usernameEdit = (EditText) findViewById(R.id.old_user_number);
		passwordEdit = (EditText) findViewById(R.id.old_user_pwd2);
		bindingButton = (Button) findViewById(R.id.set_info_next);
		bindingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingAccount();
			}
		});
	}

	/**
	 * Runs on the UI thread; MSG_BINDING_FAILED expects the text to show in msg.obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BINDING_SUCCESS:
				loginEaseMob();
				break;
			case MSG_BINDING_FAILED:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				setBindingEnabled(true);
				TipsToast.create(SocialAccountSetInfo.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_BINDING_DONE:
				finish();
				break;
			}
		}
	};

	// 绑定按钮可否点击（聊天登录的回调也会调用）
	void setBindingEnabled(final boolean enabled) {
		// Posts the change to the UI thread, so worker threads and the chat callbacks can call
		// this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindingButton.setEnabled(enabled);
			}
		});
	}

	private void bindingAccount() {
		String phoneNumber = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			TipsToast.create(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			TipsToast.create(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			return;
		}
		// The platform comes from the account type set at social login: 3 is QQ, and any other
		// value is handled as WeChat.
		int accountType = UserAccountInfo.getAccountType();
		int loginType = 1;
		// loginType follows the server's numbering (1 for WeChat, 2 for QQ), not the local account
		// index.
		if (accountType == 3) {
			loginType = 2; // QQ
		}
		JSONObject postObject = new JSONObject();
		JSONObject bindingJson = new JSONObject();
		try {
			postObject.put("loginType", loginType);
			// Identifies the social account by its stored openId and userId, and the phone account
			// by its number and password MD5.
			bindingJson.put("openId", UserAccountInfo.getAccount(accountType).getOpenId());
			bindingJson.put("userId", UserAccountInfo.getAccount(accountType).getUserId());
			bindingJson.put("phone_number", phoneNumber);
			bindingJson.put("user_password", MD5Util.md5(password));
			if (accountType == 3) {
				postObject.put("user_qq_info", bindingJson);
			} else {
				postObject.put("user_weixin_info", bindingJson);
			}
		} catch (JSONException e) {
			Log.e(TAG, "bindingAccount JSONException : " + e.getMessage());
			TipsToast.create(this, "绑定失败，请重试。", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled before the request starts so a second tap cannot send a second binding; only a
		// failure message turns it back on.
		setBindingEnabled(false);
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.show();
		new Thread(new BindingAccountRequest(this, postObject, accountType)).start();
	}

	// 绑定成功：聊天账号就是手机账号的（用户id，密码的md5），以后自动登录也用它
	private void loginEaseMob() {
		final String userId = UserAccountInfo.getCurrentAccount().getUserId();
		// The password is read from the field again here, and its MD5 is used for both
		// registration and login.
		final String password = passwordEdit.getText().toString();
		new Thread(new Runnable() {
			public void run() {
				// Called with run() on the same thread, so registration finishes before login
				// starts; its failures are only logged.
				new RegisterChatAccountRequest(SocialAccountSetInfo.this, userId, password).run();
				EMChatManager.getInstance().login(userId, MD5Util.md5(password),
						new ChatLoginCallback(SocialAccountSetInfo.this));
			}
		}).start();
	}

	/**
	 * Holds the activity so the chat callbacks can reach its handler, dialog and button.
	 */
	static class ChatLoginCallback implements EMCallBack {
		final SocialAccountSetInfo activity;

		ChatLoginCallback(SocialAccountSetInfo activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess() {
			// If loading groups or conversations throws, the binding is reported as failed and the
			// account is not marked verified.
			try {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} catch (Exception e) {
				activity.setBindingEnabled(true);
				Message msg = new Message();
				msg.what = 700;
				msg.obj = "绑定失败，请重试。";
				activity.handler.sendMessage(msg);
				return;
			}

			Log.e("SocialAccountSetInfo", "onSuccess");

			// Verification is recorded both in UserAccountInfo and on the account itself, then the
			// completion action is broadcast to any registered receiver.
			UserAccountInfo.setCurrentAccountVertified(true);
			UserAccountInfo.getCurrentAccount().setCurrentAccountVertified(true);

			Intent intent = new Intent("social_account_set_info_complate_action");
			activity.sendBroadcast(intent);

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			// After the dialog is dismissed, finishing is delayed by 300 ms through
			// MSG_BINDING_DONE.
			activity.handler.sendEmptyMessageDelayed(800, 300L);
		}

		@Override
		public void onProgress(int progress, String status) {
			Log.e("SocialAccountSetInfo", "onProgress status=" + status);
		}

		@Override
		public void onError(int code, String message) {
			Log.e("SocialAccountSetInfo", "onError  code=" + code + " message=" + message);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = 700;
			msg.obj = "绑定失败，请重试。";
			activity.handler.sendMessage(msg);
		}
	}

	static class BindingAccountRequest implements Runnable {
		final SocialAccountSetInfo activity;
		private final JSONObject requestJson;
		private final int accountType;

		BindingAccountRequest(SocialAccountSetInfo activity, JSONObject requestJson,  int accountType) {
			this.activity = activity;
			this.requestJson = requestJson;
			this.accountType = accountType;
		}

		/**
		 * Runs on a worker thread, and every path sends exactly one message to the handler.
		 */
		public void run() {
			String postResult = HttpPostJson.postJson(Constants.BINDING_ACCOUNT_URL, requestJson);

			Log.e("oldUserBinding", "登录成功后返回的数据 : " + postResult);

			Message msg = new Message();
			if (postResult != null) {
				try {
					JSONObject resultJson = new JSONObject(postResult.toString());
					JSONObject resultInfo = resultJson.getJSONObject("result_info");
					String retCode = resultInfo.getString("ret_code");
					String resultMsg = resultInfo.getString("ret_msg");

					if (retCode.equals("0")) {
						JSONObject userInfoJSONObject = resultJson.getJSONObject("user_info");
						JSONObject meetInfo = resultJson.getJSONObject("meet_info");

						// On ret_code "0" the account type is switched first, so the calls that
						// follow write into the newly bound account.
						UserAccountInfo.setAccountType(accountType);
						UserAccountInfo.getCurrentAccount().setUserInfo(userInfoJSONObject);
						UserAccountInfo.getCurrentAccount().setMeetInfo(meetInfo);

						UserAccountInfo.getCurrentAccount().getAccountType();
						UserAccountInfo.getCurrentAccount().isCurrentAccountVertified();

						// Stores the MD5 of the typed password and the typed phone number on the
						// current account.
						UserAccountInfo.getCurrentAccount().setPassword(MD5Util.md5(activity.passwordEdit.getText().toString()));
						UserAccountInfo.getCurrentAccount().setUsername(activity.usernameEdit.getText().toString());

						// An empty meet_info marks the account as having no meet, stored as status
						// -1.
						if ((meetInfo != null) && (meetInfo.length() == 0)) {
							UserAccountInfo.getCurrentAccount().setMeetStatus(-1);
						}

						msg.what = 600;
					} else {
						// A non-zero ret_code shows the server's ret_msg.
						msg.what = 700;
						msg.obj = resultMsg;

						Log.e("resultMsgresultMsg", resultMsg);
					}

					activity.handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 700;
					msg.obj = "绑定失败，请重试。";
					activity.handler.sendMessage(msg);
					Log.e("SocialAccountSetInfo", "localLoginRunException : " + e.getMessage());
				}
			} else {
				// A null reply is reported with the generic retry text.
				msg.what = 700;
				msg.obj = "绑定失败，请重试。";
				activity.handler.sendMessage(msg);
				Log.e("SocialAccountSetInfo", "result is empty ");
			}
		}
	}

	static class RegisterChatAccountRequest implements Runnable {
		final SocialAccountSetInfo activity;
		private final String username;
		private final String password;

		RegisterChatAccountRequest(SocialAccountSetInfo activity, String username, String password) {
			this.activity = activity;
			this.username = username;
			this.password = password;
		}

		@Override
		public void run() {
			try {
				EMChatManager.getInstance().createAccountOnServer(this.username, MD5Util.md5(this.password));
				Log.e("SocialAccountSetInfo", "register ----success ");
			} catch (EaseMobException e) {
				int errorCode = e.getErrorCode();
				Log.e("SocialAccountSetInfo", "register ----errorCode = " + errorCode);
			}
		}

	}
}
