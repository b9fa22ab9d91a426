/*
 * Joins a user to a meet's group chat, deriving the group id through XmppIdUtil.getGroupJid.
 */
package com.welvelix.service;

import com.easemob.chat.EMGroupManager;

/**
 * 约局的群聊
 */
public class GroupChatHelper {

	/** 用户加入约局的群聊，之后发到群里的消息也会发给他 */
	public static void joinGroup(String meetId, String userId) {
		EMGroupManager.getInstance().joinGroup(XmppIdUtil.getGroupJid(meetId), userId);
	}
}
