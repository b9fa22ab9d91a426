/*
 * Reuses AttentionAdapter rows and makes each row's visitor_check view visible. That view must
 * exist in visitor_item.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.javabeen.MyUserAtten;

import java.util.List;

/**
 * 邀请关注的人（或访客，VisitorListAdapter2）时的列表：行同 AttentionAdapter，另有选中框
 */
public class UserAttentionAdapter extends AttentionAdapter {

	public UserAttentionAdapter(Context context, List<MyUserAtten> attentions, ImageLoader imageLoader) {
		// The imageLoader argument is ignored, and the rows use no display options.
		super(context, attentions);
	}

	UserAttentionAdapter(Context context, List<?> attentions, DisplayImageOptions options) {
		super(context, attentions, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every bind. Only visibility changes here; the checked state is left as the row
		// had it.
		view.findViewById(R.id.visitor_check).setVisibility(View.VISIBLE);
		return view;
	}
}
