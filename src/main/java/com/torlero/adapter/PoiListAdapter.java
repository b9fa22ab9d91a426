/*
 * Lists map search results as platform two-line rows, with place name above and address below.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地点搜索结果：每行地点名称和地址。
 */
public class PoiListAdapter extends ArrayAdapter<PoiInfo> {

	public PoiListAdapter(Context context, List<PoiInfo> pois) {
		// ArrayAdapter keeps the given list as its backing list, so adapter changes affect the
		// caller's list.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, pois);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).name);
		((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).address);
		return view;
	}
}
