package com.torlero.activity;

import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.torlero.util.MD5Util;

class SocialAccountSetInfo$9 implements Runnable {
	final SocialAccountSetInfo activity;
	private final String username;
	private final String password;

	SocialAccountSetInfo$9(SocialAccountSetInfo activity, String username, String password) {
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
