/*
 * Lists bid packages in the platform two-line row, text only. setBitmapUtils accepts a FinalBitmap
 * and does nothing with it, so no images are drawn.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlero.entity.MeetPackages;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 商家对约局的竞标套餐（BidManageActivity）：每行是店名和套餐名，下面是竞标价、剩余数量和竞标时间
 */
public class BidMeetAdapeter extends BaseAdapter {
	private Context context;
	private List<MeetPackages> bids;

	public BidMeetAdapeter(Context context, List<MeetPackages> bids) {
		this.context = context;
		this.bids = bids;
	}

	/**
	 * The argument is ignored.
	 */
	public void setBitmapUtils(FinalBitmap bitmapUtils) {
	}

	@Override
	public int getCount() {
		return bids.size();
	}

	@Override
	public Object getItem(int position) {
		return bids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is used; a reused row is looked up and fully rewritten on each call.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		// getShop_info and getPackage_info are dereferenced directly, so both must be non-null for
		// every bid.
		MeetPackages bid = bids.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bid.getShop_info().getShop_name() + "  "
				+ bid.getPackage_info().getPackage_name());
		((TextView) convertView.findViewById(android.R.id.text2)).setText("竞标价 ￥" + bid.getMeet_bid_price() + "  剩余 "
				+ bid.getStock() + "  " + bid.getMeet_bid_ct());
		return convertView;
	}
}
