/*
 * Stand-in for the EaseMob chat SDK: group manager. Groups live in memory, named by the app;
 * joining a group that does not exist yet creates it. A message sent to a group reaches each
 * member but the sender (see EMChatManager).
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {

	/** Created on first use; a test host may drop it to start from an empty server. */
	private static EMGroupManager instance;

	/** group id -> member user names */
	private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	/** Groups are always in memory. */
	public void loadAllGroups() {
	}

	public synchronized void joinGroup(String groupId, String userName) {
		Set<String> members = groups.get(groupId);
		if (members == null) {
			members = new LinkedHashSet<String>();
			groups.put(groupId, members);
		}
		members.add(userName);
	}

	/** The members of the group, or null when there is no such group. */
	synchronized Set<String> members(String groupId) {
		Set<String> members = groups.get(groupId);
		return members == null ? null : new LinkedHashSet<String>(members);
	}
}
