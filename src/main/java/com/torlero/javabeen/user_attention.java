/*
 * Only a getter exists, so the status is fixed once filled; 0 means no status was ever set.
 */
package com.torlero.javabeen;

/**
 * Type of Friend and Friends: how the viewer and the user follow each other.
 */
public class user_attention {
	/** 1 互不关注, 2 我关注了ta, 3 ta关注了我, 4 互相关注 */
	private int attention_status;

	public int getAttention_status() {
		return attention_status;
	}
}
