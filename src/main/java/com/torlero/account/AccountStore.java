/*
 * An eager singleton that reads each value from UserAccountInfo's current account at call time and
 * caches nothing, so it follows an account switch at once.
 */
package com.torlero.account;

/**
 * 当前账号（G2 页面用的名字），都取自 UserAccountInfo 的当前账号
 */
public class AccountStore {

	private static final AccountStore instance = new AccountStore();

	public static AccountStore getInstance() {
		return instance;
	}

	public String getUserId() {
		return UserAccountInfo.getCurrentAccount().getUserId();
	}

	// 头像
	public String getHeadImage() {
		return UserAccountInfo.getCurrentAccount().getAvatarsUrl();
	}
}
