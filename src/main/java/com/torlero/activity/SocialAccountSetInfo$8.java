package com.torlero.activity;

import android.os.Message;
import android.util.Log;

import com.torlero.account.UserAccountInfo;
import com.torlero.util.Constants;
import com.torlero.util.HttpPostJson;
import com.torlero.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

class SocialAccountSetInfo$8 implements Runnable {
	final SocialAccountSetInfo activity;
	private final JSONObject requestJson;
	private final int loginType;

	SocialAccountSetInfo$8(SocialAccountSetInfo activity, JSONObject requestJson,  int loginType) {
		this.activity = activity;
		this.requestJson = requestJson;
		this.loginType = loginType;
	}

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

					UserAccountInfo.setAccountType(loginType);
                    UserAccountInfo.getCurrentAccount().setUserInfo(userInfoJSONObject);
					UserAccountInfo.getCurrentAccount().setMeetInfo(meetInfo);

                    UserAccountInfo.getCurrentAccount().getAccountType();
					UserAccountInfo.getCurrentAccount().isCurrentAccountVertified();

                    UserAccountInfo.getCurrentAccount().setPassword(MD5Util.md5(activity.passwordEdit.getText().toString()));
					UserAccountInfo.getCurrentAccount().setUsername(activity.usernameEdit.getText().toString());

					if ((meetInfo != null) && (meetInfo.length() == 0)) {
						UserAccountInfo.getCurrentAccount().setMeetStatus(-1);
					}

					msg.what = 600;
				} else {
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
			msg.what = 700;
			msg.obj = "绑定失败，请重试。";
			activity.handler.sendMessage(msg);
			Log.e("SocialAccountSetInfo", "result is empty ");
		}
	}
}
