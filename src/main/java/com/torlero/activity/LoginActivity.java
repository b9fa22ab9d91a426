/*
 * Signs a user in with a phone number and password, or through WeChat or QQ, then logs in to the
 * chat service and opens MainActivity. Each path builds a JSON request and hands it to postLogin,
 * which posts the request on a worker thread and calls a LoginReply on success. The reply stores
 * the account data and fills accountType, userId and chatPassword, which loginEaseMob and
 * gotoMainActivity read later. Results reach the UI thread only through handler messages, in this
 * order: server login, then chat login, then the main page. Any failure shows a toast and
 * dismisses the progress dialog.
 */
package com.torlero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.torlero.account.QQAccount;
import com.torlero.account.UserAccount;
import com.torlero.account.UserAccountInfo;
import com.torlero.account.WeiChatAccount;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.CustomProgressDialog;
import com.torlero.util.HttpPostJson;
import com.torlero.util.MD5Util;
import com.torlero.util.Network;
import com.torlero.util.TipsToast;
import com.umeng.socialize.sso.UMSignIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录页面：手机号码登录，或微信、QQ登录
 */
public class LoginActivity extends Activity implements OnClickListener {

	private final String TAG = "LoginActivity";
	private static final int MSG_LOGIN_SUCCESS = 200;
	private static final int MSG_LOGIN_FAILED = 300;
	private static final int MSG_ENTER_MAIN = 800;

	private EditText accountEdit;
	private EditText passwordEdit;
	private Dialog progressDialog;

	/**
	 * The successful LoginReply sets these on the worker thread before its message is posted.
	 * accountType is the UserAccountInfo index (1 phone, 2 WeChat, 3 QQ), and userId and
	 * chatPassword are the chat credentials.
	 */
	int accountType = 1;
	String userId = "";
	String chatPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginpage);
		accountEdit = (EditText) findViewById(R.id.lgoin_accounts);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.wx_login_ic).setOnClickListener(this);
		findViewById(R.id.qq_login_ic).setOnClickListener(this);
		// Prefills the phone field from the saved phone account (index 1), so a returning user
		// only has to type the password.
		String phoneNumber = UserAccountInfo.getAccount(1).getPhoneNumber();
		if (!TextUtils.isEmpty(phoneNumber)) {
			accountEdit.setText(phoneNumber);
		}
	}

	/**
	 * Runs on the UI thread and moves the login from one step to the next; MSG_LOGIN_FAILED
	 * expects msg.obj to hold the text to show.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				loginEaseMob();
				break;
			case MSG_LOGIN_FAILED:
				dismissProgress();
				TipsToast.create(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_ENTER_MAIN:
				gotoMainActivity();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			phoneLogin();
			break;
		case R.id.wx_login_ic:
			socialLogin(2, UMSignIn.WEIXIN);
			break;
		case R.id.qq_login_ic:
			socialLogin(3, UMSignIn.QQ);
			break;
		}
	}

	private void phoneLogin() {
		// The phone number is trimmed but the password is taken exactly as typed, so surrounding
		// spaces count as part of it.
		final String phoneNumber = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			TipsToast.create(this, getString(R.string.account_null_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			TipsToast.create(this, getString(R.string.password_null), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			return;
		}
		final UserAccount account = UserAccountInfo.getAccount(1);
		final JSONObject postObject = new JSONObject();
		try {
			JSONObject loginJson = new JSONObject();
			loginJson.put("phone_number", phoneNumber);
			// Only the MD5 of the password is sent, and the same MD5 later serves as the chat
			// password.
			loginJson.put("user_password", MD5Util.md5(password));
			loginJson.put("user_latitude", account.getLatitude());
			loginJson.put("user_longitude", account.getLongitude());
			postObject.put("user_info", loginJson);
		} catch (JSONException e) {
			Log.e(TAG, "phoneLogin JSONException : " + e.getMessage());
			return;
		}
		postLogin(Constants.USER_LOGIN_V2_URL, postObject, "登录失败", new LoginReply() {
			public int onSuccess(JSONObject jsRet) throws JSONException {
				account.setUserInfo(jsRet.getJSONObject("user_info"));
				JSONObject meetInfo = jsRet.getJSONObject("meet_info");
				account.setMeetInfo(meetInfo);
				account.saveMeetInfo();
				// An empty meet_info object marks the account as having no meet, stored as status
				// -1.
				if (meetInfo.length() == 0) {
					account.setMeetStatus(-1);
				}
				account.setPhoneNumber(phoneNumber);
				account.setPassword(password);
				accountType = 1;
				userId = account.getUserId();
				chatPassword = MD5Util.md5(password);
				return MSG_LOGIN_SUCCESS;
			}
		});
	}

	/**
	 * type is the UserAccountInfo index for the platform, as passed from onClick: 2 for WeChat, 3
	 * for QQ.
	 */
	private void socialLogin(final int type, String platform) {
		if (!Network.isNetworkConnected(this)) {
			TipsToast.showWithText(this, Toast.LENGTH_SHORT, "亲，检查网络连接喔!");
			return;
		}
		// The platform's profile map arrives in onComplete and is forwarded to postSocialLogin; on
		// error only the message is shown, since no progress dialog is open yet.
		UMSignIn.getPlatformInfo(this, platform, new UMSignIn.Listener() {
			@Override
			public void onComplete(Map<String, Object> info) {
				postSocialLogin(type, info);
			}

			@Override
			public void onError(String message) {
				TipsToast.create(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void postSocialLogin(final int type, Map<String, Object> info) {
		final UserAccount account = UserAccountInfo.getAccount(type);
		account.setUserInfoFromMap(info);
		// String.valueOf turns a missing key into the text "null" instead of a null reference.
		String openid = String.valueOf(info.get("openid"));
		String accessToken = String.valueOf(info.get("access_token"));
		account.setOpenId(openid);
		// Type 2 is treated as WeChat and any other type as QQ, so the cast relies on
		// getAccount(type) returning the matching subclass.
		if (type == 2) {
			((WeiChatAccount) account).setWeChatAccessToken(accessToken);
		} else {
			((QQAccount) account).setQqAccessToken(accessToken);
		}
		final JSONObject postObject = new JSONObject();
		try {
			JSONObject socialJson = new JSONObject();
			// Every profile field is copied first, so the openId, userId, accessData and location
			// keys put after the loop replace any entries of the same name from the platform.
			for (Map.Entry<String, Object> entry : info.entrySet()) {
				socialJson.put(entry.getKey(), entry.getValue());
			}
			socialJson.put("openId", openid);
			socialJson.put("userId", account.getUserId() == null ? "" : account.getUserId());
			socialJson.put("accessData", accessToken);
			socialJson.put("user_longitude", account.getLongitude());
			socialJson.put("user_latitude", account.getLatitude());
			// The server numbers the platforms differently from the local index: WeChat (2)
			// becomes loginType 1 and QQ (3) becomes loginType 2.
			postObject.put("loginType", type == 2 ? 1 : 2);
			postObject.put(type == 2 ? "user_weixin_info" : "user_qq_info", socialJson);
		} catch (JSONException e) {
			Log.e(TAG, "socialLogin JSONException : " + e.getMessage());
			return;
		}
		postLogin(Constants.USER_OTHER_LOGIN_URL, postObject, "登录失败，请重试。", new LoginReply() {
			public int onSuccess(JSONObject jsRet) throws JSONException {
				account.setUserInfo(jsRet.getJSONObject("user_info"));
				// For social accounts the chat password is whatever the server returns as
				// user_password, not a locally hashed value.
				account.setPassword(jsRet.getString("user_password"));
				boolean vertified = jsRet.optBoolean("social_account_vertifed");
				UserAccountInfo.setSocialAccountVertified(type, vertified);
				accountType = type;
				userId = account.getUserId();
				chatPassword = account.getPassword();
				// 未验证的社交账号先进入主页，以后再完善资料
				return vertified ? MSG_LOGIN_SUCCESS : MSG_ENTER_MAIN;
			}
		});
	}

	/** 登录成功（ret_code 为 "0"）时处理返回的数据，返回交给 handler 的消息 */
	interface LoginReply {
		int onSuccess(JSONObject jsRet) throws JSONException;
	}

	/** 在工作线程中提交登录请求；失败时 handler 显示服务器的信息，或 failText */
	private void postLogin(final String url, final JSONObject postObject, final String failText,
			final LoginReply reply) {
		// The dialog is dismissed only on failure or in gotoMainActivity, so it stays up through
		// the chat login.
		showProgress();
		new Thread(new Runnable() {
			public void run() {
				String result = HttpPostJson.postJson(url, postObject);
				Log.e(TAG, "postLogin 返回的数据 : " + result);
				Message msg = new Message();
				// The message starts as a failure carrying failText and changes only when ret_code
				// is "0". A null reply or unparsable JSON keeps it as is, and a non-zero code
				// replaces the text with the server's ret_msg.
				msg.what = MSG_LOGIN_FAILED;
				msg.obj = failText;
				if (result != null) {
					try {
						JSONObject jsRet = new JSONObject(result);
						JSONObject resultInfo = jsRet.getJSONObject("result_info");
						if ("0".equals(resultInfo.getString("ret_code"))) {
							// onSuccess runs here on the worker thread and its return value picks
							// the next handler step. If it throws partway, the message stays a
							// failure even though some account fields may already be written.
							msg.what = reply.onSuccess(jsRet);
						} else {
							msg.obj = resultInfo.getString("ret_msg");
						}
					} catch (JSONException e) {
						Log.e(TAG, "postLogin JSONException : " + e.getMessage());
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Registers the chat account and then logs in, both with the userId and chatPassword left by
	 * the last successful LoginReply.
	 */
	private void loginEaseMob() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(userId, chatPassword);
				} catch (EaseMobException e) {
					Log.e(TAG, "register ----errorCode = " + e.getErrorCode());
				}
				EMChatManager.getInstance().login(userId, chatPassword, new EMCallBack() {
					@Override
					public void onSuccess() {
						// Groups and conversations are loaded before the main page is entered, so
						// it opens with them already in memory.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						handler.sendEmptyMessage(MSG_ENTER_MAIN);
					}

					@Override
					public void onProgress(int progress, String status) {
						Log.e(TAG, "onProgress status=" + status);
					}

					@Override
					public void onError(int code, String message) {
						Log.e(TAG, "onError  code=" + code + " message=" + message);
						Message msg = new Message();
						msg.what = MSG_LOGIN_FAILED;
						// A chat login failure reuses MSG_LOGIN_FAILED with a generic text; the
						// server login data already stored on the account is left in place.
						msg.obj = "登录失败";
						handler.sendMessage(msg);
					}
				});
			}
		}).start();
	}

	/**
	 * Makes the logged-in account type current, passes userId to MainActivity and finishes, so
	 * pressing back does not return to login. userId + "" gives the text "null" when the server
	 * returned no id.
	 */
	final void gotoMainActivity() {
		dismissProgress();
		UserAccountInfo.setAccountType(accountType);
		Intent it = new Intent(this, MainActivity.class);
		it.putExtra("userId", userId + "");
		startActivity(it);
		finish();
	}

	private void showProgress() {
		// A new dialog is created on every call, and only the latest one is kept in
		// progressDialog.
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
