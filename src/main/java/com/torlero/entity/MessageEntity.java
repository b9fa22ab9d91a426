/*
 * Holds one chat conversation entry: ids, avatar, nickname, timing, last content, unread count,
 * content kind and send status. Value equality covers the ten String fields but not messageStatus.
 * hashCode hashes the same ten fields, so equal entities always share a hash and work as HashSet
 * members or HashMap keys. The fields are public as well as having accessors, so code can bypass
 * the setters.
 */
package com.torlero.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable
{

	private static final long serialVersionUID = 1L;

	/** 消息id **/
	public String messageId;

	/** 发信人id **/
	public String fromId;

	/** 收信人id **/
	public String toId;

	/** 会话头像 **/
	public String headUrl;

	/** 会话类型 **/
	public String chatType;

	/** 会话昵称 **/
	public String nickName;

	/** 接受时间 **/
	public String receiveTime;

	/** 最后一条消息内容 **/
	public String lastContent;

	/** 未读的消息条数 **/
	public String newCount;

	/** 消息的类型，纯文本或者语音 **/
	public String contentType;

	/** 消息的传送状态，成功或者失败 **/
	public int messageStatus;


	@Override
	public String toString()
	{
		// Builds a one-line dump of the ten String fields. messageStatus does not appear, and null
		// fields print as the text null.
		return "MessageEntity [messageId=" + messageId + ", fromId=" + fromId + ", toId=" + toId + ", headUrl=" + headUrl + ", chatType=" + chatType + ", nickName=" + nickName + ", receiveTime=" + receiveTime + ", lastContent=" + lastContent
				+ ", newCount=" + newCount + ", contentType=" + contentType + "]";
	}

	@Override
	public int hashCode()
	{
		// Uses the 31-multiplier scheme: start at 1, then for each field compute result = 31 *
		// result + fieldHash, with null counting as 0. For example, chatType "a" (hash 97) gives
		// 31*1+97 = 128, and a null contentType then gives 31*128+0 = 3968. int overflow simply
		// wraps.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatType == null) ? 0 : chatType.hashCode());
		result = prime * result + ((contentType == null) ? 0 : contentType.hashCode());
		result = prime * result + ((fromId == null) ? 0 : fromId.hashCode());
		result = prime * result + ((headUrl == null) ? 0 : headUrl.hashCode());
		result = prime * result + ((lastContent == null) ? 0 : lastContent.hashCode());
		result = prime * result + ((messageId == null) ? 0 : messageId.hashCode());
		result = prime * result + ((newCount == null) ? 0 : newCount.hashCode());
		result = prime * result + ((nickName == null) ? 0 : nickName.hashCode());
		result = prime * result + ((receiveTime == null) ? 0 : receiveTime.hashCode());
		// The fields are mutable and public. Changing any of them while the object sits in a
		// hash-based collection leaves it filed under its old hash, so remove it, change it, then
		// re-add it.
		result = prime * result + ((toId == null) ? 0 : toId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The same reference is equal at once, skipping the field checks.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, not instanceof, so a subclass instance never equals a
		// MessageEntity and equals stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		MessageEntity other = (MessageEntity) obj;
		// Each field pair matches when both are null or both are equal strings. The first mismatch
		// returns false.
		if (chatType == null)
		{
			if (other.chatType != null)
				return false;
		}
		else if (!chatType.equals(other.chatType))
			return false;
		if (contentType == null)
		{
			if (other.contentType != null)
				return false;
		}
		else if (!contentType.equals(other.contentType))
			return false;
		if (fromId == null)
		{
			if (other.fromId != null)
				return false;
		}
		else if (!fromId.equals(other.fromId))
			return false;
		if (headUrl == null)
		{
			if (other.headUrl != null)
				return false;
		}
		else if (!headUrl.equals(other.headUrl))
			return false;
		if (lastContent == null)
		{
			if (other.lastContent != null)
				return false;
		}
		else if (!lastContent.equals(other.lastContent))
			return false;
		if (messageId == null)
		{
			if (other.messageId != null)
				return false;
		}
		else if (!messageId.equals(other.messageId))
			return false;
		if (newCount == null)
		{
			if (other.newCount != null)
				return false;
		}
		else if (!newCount.equals(other.newCount))
			return false;
		if (nickName == null)
		{
			if (other.nickName != null)
				return false;
		}
		else if (!nickName.equals(other.nickName))
			return false;
		if (receiveTime == null)
		{
			if (other.receiveTime != null)
				return false;
		}
		else if (!receiveTime.equals(other.receiveTime))
			return false;
		if (toId == null)
		{
			if (other.toId != null)
				return false;
		}
		else if (!toId.equals(other.toId))
			return false;
		// All ten String fields matched. messageStatus is never compared, so entries that differ
		// only in send status are equal.
		return true;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public String getFromId()
	{
		return fromId;
	}

	public void setFromId(String fromId)
	{
		this.fromId = fromId;
	}

	public String getToId()
	{
		return toId;
	}

	public void setToId(String toId)
	{
		this.toId = toId;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}

	public String getChatType()
	{
		return chatType;
	}

	public void setChatType(String chatType)
	{
		this.chatType = chatType;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getReceiveTime()
	{
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime)
	{
		this.receiveTime = receiveTime;
	}

	public String getLastContent()
	{
		return lastContent;
	}

	public void setLastContent(String lastContent)
	{
		this.lastContent = lastContent;
	}

	/**
	 * The unread count is text, so summing or comparing counts needs parsing by the caller.
	 */
	public String getNewCount()
	{
		return newCount;
	}

	public void setNewCount(String newCount)
	{
		this.newCount = newCount;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public int getMessageStatus()
	{
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus)
	{
		this.messageStatus = messageStatus;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
