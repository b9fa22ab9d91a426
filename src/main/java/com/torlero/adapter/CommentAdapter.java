package com.torlero.adapter;

import android.content.Context;

import com.torlero.javabeen.UserComments;

import java.util.List;

/**
 * 心情的评论：行同 UserCommenAdapter（评论人的头像、名字或备注、内容），另可换数据
 */
public class CommentAdapter extends UserCommenAdapter {

	public CommentAdapter(Context context, List<UserComments> comments) {
		super(context, comments);
	}

	/**
	 * Only swaps the parent's comments field. The caller must refresh the list afterwards.
	 */
	public void setData(List<UserComments> comments) {
		this.comments = comments;
	}
}
