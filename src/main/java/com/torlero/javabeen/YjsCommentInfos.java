/*
 * Pairs a list of YjsComments with a ResultInfo and a separate comment_total_count. The total is
 * stored as set, not counted from comment_infos, so a list of 3 can sit beside a total of 12.
 */
package com.torlero.javabeen;

import java.util.List;

public class YjsCommentInfos extends BaseEntity{

	private List<YjsComments> comment_infos;
	private ResultInfo result_info;
    private int comment_total_count;
   
	public List<YjsComments> getComment_infos() {
		return comment_infos;
	}
	
	public void setComment_infos(List<YjsComments> comment_infos) {
		this.comment_infos = comment_infos;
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
