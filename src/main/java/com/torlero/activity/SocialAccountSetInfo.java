package com.torlero.activity;

import android.app.Activity;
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

import com.easemob.chat.EMChatManager;
import com.torlero.account.UserAccountInfo;
import com.torlero.songdate.R;
import com.torlero.util.CustomProgressDialog;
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
		int accountType = UserAccountInfo.getAccountType();
		int loginType = 1;
		if (accountType == 3) {
			loginType = 2; // QQ
		}
		JSONObject postObject = new JSONObject();
		JSONObject bindingJson = new JSONObject();
		try {
			postObject.put("loginType", loginType);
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
		setBindingEnabled(false);
		progressDialog = CustomProgressDialog.createProgressDialog(this);
		progressDialog.show();
		new Thread(new SocialAccountSetInfo$8(this, postObject, accountType)).start();
	}

	// 绑定成功：聊天账号就是手机账号的（用户id，密码的md5），以后自动登录也用它
	private void loginEaseMob() {
		final String userId = UserAccountInfo.getCurrentAccount().getUserId();
		final String password = passwordEdit.getText().toString();
		new Thread(new Runnable() {
			public void run() {
				new SocialAccountSetInfo$9(SocialAccountSetInfo.this, userId, password).run();
				EMChatManager.getInstance().login(userId, MD5Util.md5(password),
						new SocialAccountSetInfo$7(SocialAccountSetInfo.this));
			}
		}).start();
	}
}
