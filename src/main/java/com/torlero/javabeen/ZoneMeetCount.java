/*
 * Holds four separate meet counts as ints with direct accessors. No count is derived from another,
 * and an unset count reads 0, the same as a real count of zero.
 */
package com.torlero.javabeen;

public class ZoneMeetCount extends BaseEntity {

	/** 我的邀约数 */
	private int myMeetCount;
	/** 申请记录 */
	private int applyMeetCount;
	/** 已参与 */
	private int joinedMeetCount;
	/** 受邀请 */
	private int invitedMeetCount;
	public int getMyMeetCount() {
		return myMeetCount;
	}
	public void setMyMeetCount(int myMeetCount) {
		this.myMeetCount = myMeetCount;
	}
	public int getApplyMeetCount() {
		return applyMeetCount;
	}
	public void setApplyMeetCount(int applyMeetCount) {
		this.applyMeetCount = applyMeetCount;
	}
	public int getJoinedMeetCount() {
		return joinedMeetCount;
	}
	public void setJoinedMeetCount(int joinedMeetCount) {
		this.joinedMeetCount = joinedMeetCount;
	}
	public int getInvitedMeetCount() {
		return invitedMeetCount;
	}
	public void setInvitedMeetCount(int invitedMeetCount) {
		this.invitedMeetCount = invitedMeetCount;
	}
	
	
}
