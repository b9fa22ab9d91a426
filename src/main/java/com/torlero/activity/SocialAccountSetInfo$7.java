package com.torlero.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.torlero.account.UserAccountInfo;

class SocialAccountSetInfo$7 implements EMCallBack {
	final SocialAccountSetInfo activity;

	SocialAccountSetInfo$7(SocialAccountSetInfo socialAccountSetInfo) {
		activity = socialAccountSetInfo;
	}

	@Override
	public void onSuccess() {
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

		UserAccountInfo.setCurrentAccountVertified(true);
		UserAccountInfo.getCurrentAccount().setCurrentAccountVertified(true);

		Intent intent = new Intent("social_account_set_info_complate_action");
		activity.sendBroadcast(intent);

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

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
