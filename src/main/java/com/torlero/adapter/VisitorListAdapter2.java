package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torlero.R;
import com.torlero.javabeen.UserVisits;

import java.util.List;

/**
 * 邀请访客时的访客列表：行同 VisitorAdapter，另有选中框
 */
public class VisitorListAdapter2 extends VisitorAdapter {

	public VisitorListAdapter2(Context context, List<UserVisits> visitors, DisplayImageOptions options) {
		super(context, visitors, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.findViewById(R.id.visitor_check).setVisibility(View.VISIBLE);
		return view;
	}
}
