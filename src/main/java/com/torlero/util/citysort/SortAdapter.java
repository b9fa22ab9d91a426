/*
 * Adapter for a city list that is expected to be sorted so each letter group is contiguous. Rows
 * are built in code, with a grey catalog header above the city name. The header is shown only on
 * the first row of each group, which getPositionForSection finds.
 */
package com.torlero.util.citysort;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.entity.City;

import java.util.List;

/**
 * 按首字母分组的城市列表，每组第一项上方显示该组字母
 */
public class SortAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;

	public SortAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 数据变化时（如搜索过滤）更新列表
	 */
	public void updateList(List<City> list) {
		// Keeps the given list reference without copying it, so later changes to that list appear
		// after the next notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Padding is 10dp in pixels; for example, density 1.5 gives 15 px on the sides and 7
			// px of vertical padding on the catalog.
			float density = context.getResources().getDisplayMetrics().density;
			int padding = (int) (10 * density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.catalog = new TextView(context);
			holder.catalog.setBackgroundColor(Color.parseColor("#E0E0E0"));
			holder.catalog.setPadding(padding, padding / 2, padding, padding / 2);
			layout.addView(holder.catalog, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.title = new TextView(context);
			holder.title.setTextColor(Color.BLACK);
			holder.title.setPadding(padding, padding, padding, padding);
			layout.addView(holder.title, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = layout;
			convertView.setTag(holder);
		} else {
			// Reused rows carry their holder in the tag, so both TextViews must be reset for every
			// position, as the code below does.
			holder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		// 该组字母第一次出现的位置显示字母
		if (position == getPositionForSection(city.sortLetters.charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(city.sortLetters);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(city.cityName);
		return convertView;
	}

	/**
	 * 首字母为section的第一项的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so getView costs O(n) per row; for example, sortLetters A,
		// A, B put headers at rows 0 and 2.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).sortLetters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView catalog;
		TextView title;
	}
}
