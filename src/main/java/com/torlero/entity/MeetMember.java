package com.torlero.entity;

/**
 * 约聚成员
 */
public class MeetMember {
	/** 用户id */
	public int userId;
}
