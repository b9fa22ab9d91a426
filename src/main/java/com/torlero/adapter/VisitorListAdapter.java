/*
 * Visitor list identical to VisitorAdapter; it only forwards the context and the visitor list and
 * adds no behaviour.
 */
package com.torlero.adapter;

import android.content.Context;

import com.torlero.javabeen.UserVisits;

import java.util.List;

/**
 * 我的访客列表，行同 VisitorAdapter
 */
public class VisitorListAdapter extends VisitorAdapter {

	public VisitorListAdapter(Context context, List<UserVisits> visitors) {
		super(context, visitors);
	}
}
