/*
 * ArrayAdapter over a private copy of the packages. getView overrides both lines of the platform
 * two-line row with title and detail. PackageOptionAdapter changes that text by overriding those
 * two methods. setData refills the copy without notifying, so the caller refreshes.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torlero.javabeen.PackageInfosDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表：每行店名和套餐名，价格和距离。
 */
public class PackageListAdapter extends ArrayAdapter<PackageInfosDetails> {

	public PackageListAdapter(Context context, List<PackageInfosDetails> packages) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1,
				new ArrayList<PackageInfosDetails>(packages));
	}

	/**
	 * 换成这些套餐（复制一份），由调用者刷新
	 */
	public void setData(List<PackageInfosDetails> packages) {
		// Turns off auto-notify so clear and addAll do not redraw separately. The caller must call
		// notifyDataSetChanged, which turns it back on.
		setNotifyOnChange(false);
		clear();
		addAll(packages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(title(getItem(position)));
		((TextView) view.findViewById(android.R.id.text2)).setText(detail(getItem(position)));
		return view;
	}

	String title(PackageInfosDetails item) {
		return item.getShop_info().getShop_name() + "  " + item.getPackage_name();
	}

	String detail(PackageInfosDetails item) {
		// The distance is in metres. 1500 gives 1 when divided by 1000, so it shows "1.5km". 800
		// gives 0, so it shows "800m".
		int distance = item.getDistance();
		return "￥" + item.getPackage_price() + "    "
				+ (distance / 1000 > 0 ? String.format("%.1f", distance / 1000f) + "km" : distance + "m");
	}
}
