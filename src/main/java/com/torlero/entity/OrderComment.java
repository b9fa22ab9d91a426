/*
 * Holds one comment on an order: text, a long time value, shop, user and order ids, a level, the
 * sreply int and the commenter's nickname. Every accessor stores or returns its field unchanged,
 * and the int fields read 0 until set. Unlike MeetInfoDetails, the class is not Serializable.
 */
package com.torlero.entity;

public class OrderComment {
	
	private String comment_content;
	/**
	 * The time is a long that reads 0 until set; no unit or format is applied here.
	 */
	private long comment_time;
	private int shop_id;
	private int user_id;
	private int orders_id;
	private int comment_level;
	private int sreply;
	
	private String user_nickname;

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public long getComment_time() {
		return comment_time;
	}

	public void setComment_time(long comment_time) {
		this.comment_time = comment_time;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getOrders_id() {
		return orders_id;
	}

	public void setOrders_id(int orders_id) {
		this.orders_id = orders_id;
	}

	public int getComment_level() {
		return comment_level;
	}

	public void setComment_level(int comment_level) {
		this.comment_level = comment_level;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public int getSreply() {
		return sreply;
	}

	public void setSreply(int sreply) {
		this.sreply = sreply;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

}
