package com.torlero.javabeen;

/**
 * 加入的约局 (JoinMeetUserInfo.meet_info)
 */
public class meetInfo {
}
