package com.torlero.account;

/**
 * The current account under the name the G2 screens use; everything is read from
 * UserAccountInfo's current account.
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

	// 昵称, sent with each chat message as the sender's info
	public String getUserInfo() {
		return UserAccountInfo.getCurrentAccount().getUserNickname();
	}
}
