/*
 * Holds one visitor_item row's avatar, name and info views, looked up once when the row is
 * inflated.
 */
package com.torlero.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.R;

/**
 * AttentionAdapter 一行的控件
 */
public class ListAdapterHolder {
	final ImageView avatar;
	final TextView name;
	final TextView info;

	ListAdapterHolder(View row) {
		avatar = (ImageView) row.findViewById(R.id.visitor_avatar);
		name = (TextView) row.findViewById(R.id.visitor_name);
		info = (TextView) row.findViewById(R.id.visitor_info);
	}
}
