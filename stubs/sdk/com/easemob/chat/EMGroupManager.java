/*
 * Stand-in for the EaseMob chat SDK: group manager. The app has no groups; loading them does
 * nothing.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
