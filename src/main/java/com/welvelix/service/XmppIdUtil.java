package com.welvelix.service;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 聊天地址：环信的用户名就是用户ID，约局的群以约局ID命名；切换账号时的同步登录
 */
public class XmppIdUtil {

	/** 约局群聊的名字前缀 */
	public static final String GROUP_PREFIX = "meet";

	/** 用户的聊天地址（环信用户名） */
	public static String toJid(String id) {
		return id;
	}

	/** 约局的群聊地址 */
	public static String getGroupJid(String meetId) {
		return GROUP_PREFIX + meetId;
	}

	/**
	 * 以另一个账号登录聊天服务器（先注册，已存在则直接登录），登录完成后返回是否成功
	 */
	public static boolean login(String userId, String password) {
		try {
			EMChatManager.getInstance().createAccountOnServer(userId, password);
		} catch (EaseMobException e) {
			// 账号已存在
		}
		final boolean[] result = new boolean[1];
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().login(userId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				result[0] = true;
			}

			@Override
			public void onError(int code, String message) {
				result[0] = false;
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		return result[0];
	}
}
