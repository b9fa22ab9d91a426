/*
 * Selectable visitor list: all row and selection behaviour comes from UserAttentionAdapter, and
 * the caller supplies the image display options instead of passing null.
 */
package com.torlero.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torlero.javabeen.UserVisits;

import java.util.List;

/**
 * 邀请访客时的访客列表：行同 VisitorAdapter，另有选中框（同 UserAttentionAdapter）
 */
public class VisitorListAdapter2 extends UserAttentionAdapter {

	public VisitorListAdapter2(Context context, List<UserVisits> visitors, DisplayImageOptions options) {
		super(context, visitors, options);
	}
}
