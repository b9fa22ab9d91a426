/*
 * Stand-in for the EaseMob chat SDK: a chat message (type, direction, status, sender, receiver,
 * body, string attributes).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, LOCATION, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** SUCCESS comes first: the app stores the ordinal and reads 0 as delivered. */
	public enum Status {
		SUCCESS, FAIL, INPROGRESS
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private static int lastId;

	public Direct direct;
	public Status status = Status.INPROGRESS;
	public boolean isAcked;
	public boolean isDelivered;

	private final Type type;
	private String msgId;
	private String from;
	private String to;
	private MessageBody body;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		synchronized (EMMessage.class) {
			msgId = System.currentTimeMillis() + "-" + (++lastId);
		}
		msgTime = System.currentTimeMillis();
	}

	/** A new message from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().currentUser();
		return message;
	}

	/** A new message to the logged-in user. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().currentUser();
		return message;
	}

	/** The user a received copy is for (the receiver, or a member of the group it was sent to). */
	String recipient;

	/** The recipient's copy of a sent message: same id, time, body and attributes. */
	EMMessage copyForReceiver(String recipient, ChatType chatType) {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.recipient = recipient;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.chatType = chatType;
		copy.attributes.putAll(attributes);
		copy.status = Status.SUCCESS;
		return copy;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** The peer of the conversation the message belongs to. */
	public String getUserName() {
		return direct == Direct.RECEIVE ? from : to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException(EMChatManager.ERROR_NO_ATTRIBUTE, "attribute not found: " + key);
		}
		return value;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + body + "}";
	}
}
