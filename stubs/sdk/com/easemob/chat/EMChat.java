/*
 * Stand-in for the EaseMob chat SDK: the SDK entry. Login state is kept by the in-process
 * EMChatManager; new-message broadcasts wait until the app says it is ready.
 */
package com.easemob.chat;

public class EMChat {

	/** Created on first use; a test host may drop it to start from an empty server. */
	private static EMChat instance;

	/** True once the app has registered its receivers and called setAppInited(). */
	volatile boolean appInited;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().currentUser() != null;
	}

	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliverPending();
	}
}
