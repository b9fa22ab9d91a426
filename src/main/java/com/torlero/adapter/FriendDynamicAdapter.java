/*
 * Fills the mood grid on a friend's profile. A cell shows the first photo when the mood has any,
 * and the mood's text otherwise. Each bind clears whichever part is unused, so recycled cells
 * never mix two moods.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.javabeen.FriendDynamicInfos;
import com.torlero.util.AppConstants;

import java.util.List;

/**
 * 好友资料页的心情格子：有图的心情显示第一张图，没图的显示文字
 */
public class FriendDynamicAdapter extends BaseAdapter {
	private final Context context;
	private final List<FriendDynamicInfos> dynamics;

	public FriendDynamicAdapter(Context context, List<FriendDynamicInfos> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.friend_dynamic_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.dynamic_image);
		TextView text = (TextView) convertView.findViewById(R.id.dynamic_text);
		FriendDynamicInfos dynamic = dynamics.get(position);
		// photo_infos may be null here; it counts as no photo.
		if (dynamic.getPhoto_infos() != null && dynamic.getPhoto_infos().size() > 0) {
			ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + dynamic.getPhoto_infos().get(0).getPhoto_url(), image);
			// Cleared so a recycled cell does not keep text from a text-only mood.
			text.setText("");
		} else {
			// Cleared so a recycled cell does not keep a picture from an earlier mood.
			image.setImageDrawable(null);
			text.setText(dynamic.getDynamic_text());
		}
		return convertView;
	}
}
