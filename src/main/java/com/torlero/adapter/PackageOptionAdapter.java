/*
 * Shows one shop's packages, overriding only the row text: title is the package name, and detail
 * is price and room.
 */
package com.torlero.adapter;

import android.content.Context;

import com.torlero.javabeen.PackageInfosDetails;

import java.util.List;

/**
 * 一家店的套餐（地图上店铺的弹出窗口）：每行套餐名，价格和包房。
 */
public class PackageOptionAdapter extends PackageListAdapter {

	public PackageOptionAdapter(Context context, List<PackageInfosDetails> packages) {
		super(context, packages);
	}

	@Override
	String title(PackageInfosDetails item) {
		return item.getPackage_name();
	}

	@Override
	String detail(PackageInfosDetails item) {
		// For example, price 88 and room "R" show "￥88    R".
		return "￥" + item.getPackage_price() + "    " + item.getPackage_room();
	}
}
