/*
 * Lists one person's moods; every row uses the same avatar url, set through setHeadImageUrl. A row
 * shows the first photo only, or hides the photo view when there is none. Taps go to the handler
 * from setHandler as MSG_OPEN_DETAILS with the row position in arg1, and the owner opens the
 * details.
 */
package com.torlero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.javabeen.UserDynamicInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.DateUtils;

import java.util.List;

/**
 * 一个人的心情列表：头像、名字、文字、第一张图、时间。点一行发 MSG_OPEN_DETAILS（arg1 为位置）给 handler
 */
public class DynamicAdapter extends BaseAdapter {
	public static final int MSG_OPEN_DETAILS = 100;

	private final Context context;
	private List<UserDynamicInfo> dynamics;
	/**
	 * Must be set before any row is tapped, because the click listener sends to it directly.
	 */
	private Handler handler;
	/**
	 * Used unprefixed as a full url, unlike the photo paths, which get IMAGE_URL_PREFIX.
	 */
	private String headImageUrl;

	public DynamicAdapter(Context context, List<UserDynamicInfo> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
	}

	/**
	 * Only replaces the list; the caller must notify the adapter.
	 */
	public void setData(List<UserDynamicInfo> dynamics) {
		this.dynamics = dynamics;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dynamic_item, null);
		}
		UserDynamicInfo dynamic = dynamics.get(position);
		ImageLoader.getInstance().displayImage(headImageUrl, (ImageView) convertView.findViewById(R.id.dynamic_head));
		((TextView) convertView.findViewById(R.id.dynamic_name)).setText(dynamic.getUser_info() == null ? "" : dynamic.getUser_info().getUser_nickname());
		((TextView) convertView.findViewById(R.id.dynamic_content)).setText(dynamic.getDynamic_text());
		((TextView) convertView.findViewById(R.id.dynamic_time)).setText(DateUtils.formatMillisDateTime(dynamic.getDynamic_time()));
		ImageView photo = (ImageView) convertView.findViewById(R.id.dynamic_photo);
		// GONE rather than just an empty image, so a reused row does not keep the previous mood's
		// picture.
		if (dynamic.getPhoto_infos() != null && dynamic.getPhoto_infos().size() > 0) {
			photo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + dynamic.getPhoto_infos().get(0).getPhoto_url(), photo);
		} else {
			photo.setVisibility(View.GONE);
		}
		// The listener is set on every bind so the captured position matches the item shown now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_OPEN_DETAILS, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}
