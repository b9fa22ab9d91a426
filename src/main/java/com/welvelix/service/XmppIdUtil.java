/*
 * Maps ids to chat names: a user id is used as it is, and a meet's group id is the meet id with
 * the meet prefix. login switches the shared EMChatManager session to another account and turns
 * the callback-based login into a blocking call.
 */
package com.welvelix.service;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.concurrent.CountDownLatch;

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
			// A failed registration is taken to mean the account exists. Any other error surfaces
			// only as a failed login below.
			EMChatManager.getInstance().createAccountOnServer(userId, password);
		} catch (EaseMobException e) {
			// 账号已存在
		}
		// The one-slot array lets the callback, which can only use final locals, hand back its
		// result.
		final boolean[] result = new boolean[1];
		final CountDownLatch latch = new CountDownLatch(1);
		// Logging out first ends the current account's session before the new one begins.
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().login(userId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				result[0] = true;
				latch.countDown();
			}

			@Override
			public void onError(int code, String message) {
				result[0] = false;
				latch.countDown();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		try {
			// Blocks the calling thread until one callback fires. If the wait is interrupted, the
			// flag is restored and the method returns false unless success has already arrived.
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result[0];
	}
}
