/*
 * Stand-in for the EaseMob chat SDK: a small in-process chat server. Accounts, the logged-in
 * user and each user's conversations live in static memory. Sending stores the message in the
 * conversations of both users (of each member, for a group); the receiver's copy reaches the app through the ordered
 * new-message broadcast (extras "msgid", "from") once the receiver is logged in and the app has
 * called EMChat.setAppInited(). Callbacks run at once on the calling thread.
 */
package com.easemob.chat;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

	static final int ERROR_USER_EXISTS = 1;
	static final int ERROR_USER_NOT_FOUND = 2;
	static final int ERROR_INVALID_PASSWORD = 3;
	static final int ERROR_NOT_LOGGED_IN = 4;
	static final int ERROR_NO_ATTRIBUTE = 5;

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
	private static final String ACK_MESSAGE_ACTION = "easemob.ackmsg";

	/** Created on first use; a test host may drop it to start from an empty server. */
	private static EMChatManager instance;

	/** user name -> password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** owner -> (peer -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** Receivers' copies not yet broadcast to their receiver. */
	private final List<EMMessage> undelivered = new ArrayList<EMMessage>();
	private String currentUser;
	/** A waiting message is being broadcast. */
	private boolean delivering;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	synchronized String currentUser() {
		return currentUser;
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		synchronized (this) {
			if (accounts.containsKey(username)) {
				throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + username);
			}
			accounts.put(username, password);
		}
	}

	/** The chat server's password reset, which the app's server does when a user changes the login password. */
	public synchronized void changePasswordOnServer(String username, String password) {
		if (accounts.containsKey(username)) {
			accounts.put(username, password);
		}
	}

	/**
	 * The callback runs on the calling thread before login returns. This differs from the EaseMob
	 * SDK, whose login works on its own thread and calls back from there.
	 */
	public void login(String username, String password, EMCallBack callback) {
		String stored;
		synchronized (this) {
			stored = accounts.get(username);
			if (stored != null && stored.equals(password)) {
				currentUser = username;
			}
		}
		if (stored == null) {
			callback.onError(ERROR_USER_NOT_FOUND, "user not found: " + username);
			return;
		}
		if (!stored.equals(password)) {
			callback.onError(ERROR_INVALID_PASSWORD, "invalid password");
			return;
		}
		callback.onSuccess();
		deliverPending();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/**
	 * This stub ignores unbindToken and only clears the logged-in user. In the EaseMob SDK,
	 * unbindToken decides whether the device's push token is unbound on logout.
	 */
	public void logout(boolean unbindToken, EMCallBack callback) {
		logout();
		callback.onSuccess();
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	/** Conversations are always in memory. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversation with the given peer. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation conversation = own.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			own.put(peer, conversation);
		}
		return conversation;
	}

	/** A message of the logged-in user's conversations, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		Map<String, EMConversation> own = conversations.get(currentUser);
		if (own != null) {
			for (EMConversation conversation : own.values()) {
				EMMessage message = conversation.getMessage(msgId);
				if (message != null) {
					return message;
				}
			}
		}
		return null;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				message.status = EMMessage.Status.FAIL;
			} else {
				store(message);
			}
		}
		if (message.status == EMMessage.Status.FAIL) {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		callback.onSuccess();
		deliverPending();
	}

	/** Stores a sent message in the sender's and the receiver's conversation. */
	private void store(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).addMessage(message);
		// The server keeps an uploaded file where it is: its remote url is its path.
		if (message.getBody() instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) message.getBody();
			if (body.getRemoteUrl() == null) {
				body.setRemoteUrl(body.getLocalUrl());
			}
		}
		message.status = EMMessage.Status.SUCCESS;
		Set<String> members = EMGroupManager.getInstance().members(message.getTo());
		if (members == null) {
			EMMessage received = message.copyForReceiver(message.getTo(), EMMessage.ChatType.Chat);
			conversation(message.getTo(), message.getFrom()).addMessage(received);
			undelivered.add(received);
			return;
		}
		// A group: each member but the sender gets a copy, kept in the member's conversation with the group.
		for (String member : members) {
			if (!member.equals(message.getFrom())) {
				EMMessage received = message.copyForReceiver(member, EMMessage.ChatType.GroupChat);
				conversation(member, message.getTo()).addMessage(received);
				undelivered.add(received);
			}
		}
	}

	/**
	 * Broadcasts the messages waiting for the logged-in user, once the app is ready: one at a time, the next once
	 * the previous broadcast has been handled, as a device receives them.
	 */
	void deliverPending() {
		EMMessage next = null;
		synchronized (this) {
			if (delivering || currentUser == null || !EMChat.getInstance().appInited) {
				return;
			}
			for (Iterator<EMMessage> it = undelivered.iterator(); next == null && it.hasNext();) {
				EMMessage message = it.next();
				if (currentUser.equals(message.recipient)) {
					next = message;
					it.remove();
				}
			}
			delivering = next != null;
		}
		if (next != null) {
			broadcast(NEW_MESSAGE_ACTION, next.getMsgId(), next.getFrom());
			// Posted after the broadcast's delivery: the main thread runs it once the receivers have handled it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					synchronized (EMChatManager.this) {
						delivering = false;
					}
					deliverPending();
				}
			});
		}
	}

	private void broadcast(String action, String msgId, String from) {
		Context context = ActivityThread.currentApplication();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra("msgid", msgId);
		intent.putExtra("from", from);
		context.sendOrderedBroadcast(intent, null);
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getAckMessageBroadcastAction() {
		return ACK_MESSAGE_ACTION;
	}

	/**
	 * The logged-in user has read message msgId from user "to": the sender's copy is marked
	 * acked, and the ack broadcast goes out if the sender is the one logged in.
	 */
	public void ackMessageRead(String to, String msgId) {
		boolean senderLoggedIn;
		String reader;
		synchronized (this) {
			reader = currentUser;
			Map<String, EMConversation> own = conversations.get(to);
			EMConversation conversation = own == null ? null : own.get(reader);
			EMMessage sent = conversation == null ? null : conversation.getMessage(msgId);
			if (sent != null) {
				sent.isAcked = true;
			}
			senderLoggedIn = to != null && to.equals(currentUser);
		}
		if (senderLoggedIn) {
			broadcast(ACK_MESSAGE_ACTION, msgId, reader);
		}
	}

	/** Files stay in this process, so fetching a message completes at once. */
	public void asyncFetchMessage(EMMessage message) {
		message.status = EMMessage.Status.SUCCESS;
		if (message.getBody() instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) message.getBody();
			if (body.downloadCallback != null) {
				body.downloadCallback.onSuccess();
			}
		}
	}
}
