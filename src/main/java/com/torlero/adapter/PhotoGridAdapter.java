/*
 * Fills a photo grid, one image per relative path, each loaded from IMAGE_URL_PREFIX plus the
 * path.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.util.AppConstants;

import java.util.List;

/**
 * 心情的图片格子，每格一张（服务器相对地址）
 */
public class PhotoGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> urls;

	public PhotoGridAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_album_gridview_item, null);
		}
		// The cell is never cleared first, so a recycled cell shows its old image until the new
		// load replaces it.
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + urls.get(position),
				(ImageView) convertView.findViewById(R.id.dynamic_img));
		return convertView;
	}
}
