package com.torlero.javabeen;

/**
 * Type of JoinMeetUserInfo.meet_info. No caller reads a member of it.
 */
public class meetInfo {
}
