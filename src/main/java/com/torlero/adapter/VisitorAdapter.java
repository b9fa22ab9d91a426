/*
 * Visitor list that reuses AttentionAdapter rows unchanged and passes no image display options.
 */
package com.torlero.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torlero.javabeen.UserVisits;

import java.util.List;

/**
 * 看过我的人：头像、昵称、来访时间（行见 AttentionAdapter）
 */
public class VisitorAdapter extends AttentionAdapter {

	public VisitorAdapter(Context context, List<UserVisits> visitors) {
		// The cast makes the call resolve to the superclass constructor whose third parameter is a
		// DisplayImageOptions.
		super(context, visitors, (DisplayImageOptions) null);
	}
}
