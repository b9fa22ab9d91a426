package com.torlero.entity;

/**
 * 我参加的活动
 */
public class JoinedMeet {
}
