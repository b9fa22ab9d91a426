package com.torlero.entity;

/**
 * 我参加的活动. No caller reads a member of it.
 */
public class JoinedMeet {
}
