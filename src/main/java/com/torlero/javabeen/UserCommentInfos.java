/*
 * Pairs a list of UserComments with a ResultInfo and comment_total_count. The total is a separate
 * field and is never set from user_comment_infos.size(), so a list of 5 can sit beside a total of
 * 20.
 */
package com.torlero.javabeen;

import java.util.List;

public class UserCommentInfos  extends BaseEntity{

	private List<UserComments> user_comment_infos;
	private ResultInfo result_info;
	private int comment_total_count;
	public List<UserComments> getUser_comment_infos() {
		return user_comment_infos;
	}
	public void setUser_comment_infos(List<UserComments> user_comment_infos) {
		this.user_comment_infos = user_comment_infos;
	}
	public ResultInfo getResult_info() {
		return result_info;
	}
	public void setResult_info(ResultInfo result_info) {
		this.result_info = result_info;
	}
	public int getComment_total_count() {
		return comment_total_count;
	}
	public void setComment_total_count(int comment_total_count) {
		this.comment_total_count = comment_total_count;
	}

	
	
}
