/*
 * Feeds a grid of square photo tiles from a list of path strings, where an entry equal to
 * addPhotoMarker becomes an add-photo tile rather than a remote image. For each position, getView
 * inflates an item and shows the default placeholder. bindImage then either sets the add-photo
 * drawable and reveals its caption, or passes the prefixed path to the shared ImageLoader. Last,
 * setLayoutSize forces the tile to itemSize by itemSize. The list is held by reference, and the
 * adapter itself never asks for a redraw when it is swapped.
 */
package com.torlero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoGridViewAdapter extends BaseAdapter {

	private static final String logTag = "PhotoGridViewAdapter";
	
	/**
	 * Each list entry is compared against this with equals. A matching entry is drawn from a local
	 * drawable and is never sent to the image loader.
	 */
	public static final String addPhotoMarker = "add_photo"; //一个特殊的标记，代表添加用户相册照片
	ViewHolder viewHolder = null;
	/**
	 * 照片地址列表
	 */
	private ArrayList<String> photos;
	/**
	 * 上下文对象
	 */
	Context context;
	
	/**
	 * Applied as both width and height in setLayoutSize, in the pixel units that LayoutParams
	 * take.
	 */
	private int itemSize; // Item的尺寸，因为是正方形，所以只有一个尺寸
	
	public PhotoGridViewAdapter(Context context, ArrayList<String> photos, int itemSize) {
		this.context = context;
		this.photos = photos;
		this.itemSize = itemSize;
	}

	@Override
	public int getCount() {
		
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new item is inflated on every call, so each tile gets its
		// own holder; the shared field only keeps the most recent one.
		viewHolder = new ViewHolder();
		convertView = View.inflate(context, R.layout.my_album_gridview_item, null);
		
		viewHolder.image = (ImageView)convertView.findViewById(R.id.dynamic_img);
		convertView.setTag(viewHolder);
		// The placeholder goes in first so the tile shows something until the loader finishes. For
		// the marker entry it is skipped, because bindImage sets the add-photo drawable instead.
		setRandomPlaceholder(position, viewHolder.image);
		bindImage(position,viewHolder);
		setLayoutSize(position, viewHolder.image, itemSize, itemSize);
		return convertView;
	}
	
	private void bindImage(int position, ViewHolder holder) {
		
		String url = photos.get(position);
		// An empty path leaves the placeholder in place.
		if(!TextUtils.isEmpty(url)) {

			if(url.equals(addPhotoMarker)) {
				// The caption is found through the image's parent, so add_photo_word must sit in
				// the same container as dynamic_img in the layout.
				holder.image.setImageResource(R.drawable.add_my_photo);
				((View) holder.image.getParent()).findViewById(R.id.add_photo_word).setVisibility(View.VISIBLE);
			} else {
				// Entries are relative paths; RESOURCE_URL_ALT is prepended to form the address
				// the loader fetches.
				ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + photos.get(position), holder.image);				
			}
		}
	}
	
	private void setRandomPlaceholder(int position, ImageView view) {
		
		int random = (int)(0.0 + Math.random()*12.0);
		if(!photos.get(position).equals(addPhotoMarker)) {
			view.setImageResource(BitmapUtil.getDefaultImage());			
		}

	}
	
	/**
	 * Acts only under a LinearLayout parent, where the cast to LinearLayout.LayoutParams is valid.
	 * Under any other parent, the layout's own size stands.
	 */
	private void setLayoutSize(int position, View view, int width, int height) {
		
		// 仅在父容器为LinearLayout时设置尺寸
		if(view.getParent() instanceof LinearLayout) {
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = height;
			params.width = width;
			view.setLayoutParams(params);
		}
	}
	
	class ViewHolder {

		public ImageView image;
	}

	/**
	 * Replaces the reference without copying, so later changes the caller makes to this list show
	 * up in the grid.
	 */
	public void setPhotos(ArrayList<String> photos) {
		
		this.photos = photos;
	}
}
