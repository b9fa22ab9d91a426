/*
 * Shows square tiles for SkillGirls entries, each with a photo, a select icon and a bottom info
 * panel whose visibility follows a per-position boolean. getView inflates an item, shows the
 * default placeholder and sizes the photo and the info strip to itemSize. It then starts the photo
 * load and draws the selection: unselected tiles show the normal radio icon and hide the panel,
 * while selected ones show the checked icon and the panel. Callers change flags with setSelected
 * and read them through isSelected or getSelectedStates.
 */
package com.torlero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.entity.SkillGirls;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendSkillAdapter extends BaseAdapter {
	private static final String logTag = "RecommendSkillAdapter";
	ViewHolder viewHolder = null;
	
	/** 用户信息  */
	private ArrayList<SkillGirls> girls;
	
	/** 上下文对象 */
	Context context;
	
	/**
	 * Parallel to girls: index i holds the selection of girls.get(i). setGirls only grows it,
	 * and isSelected and setSelected index it directly by position.
	 */
	private ArrayList<Boolean> selectedStates;
	
	/**
	 * Used for both dimensions of the photo and of the bottom info strip.
	 */
	private int itemSize; // Item的尺寸，因为是正方形，所以只有一个尺寸
	
	
	public RecommendSkillAdapter(Context context, ArrayList<SkillGirls> girls,
			int itemSize) {
		this.context = context;
		this.girls = girls;
		this.itemSize = itemSize;
		
		selectedStates = new ArrayList<Boolean>();
		// Every girl starts unselected, one flag per entry; a null list fails here on size().
		initSelectedStates(this.girls.size());

		
	}

	private void initSelectedStates(int size) {
		
		// Clearing first keeps the list exactly size entries long, even if this were called on a
		// filled list.
		selectedStates.clear();
		for(int i = 0; i < size; i++) {
			selectedStates.add(false);
		}
	}
	
	@Override
	public int getCount() {
		
		return girls.size();
	}

	@Override
	public Object getItem(int position) {
		
		return girls.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Built fresh for each position instead of reusing convertView, so every tile starts from
		// its own holder and the default drawable.
		viewHolder = new ViewHolder();
		convertView = View.inflate(context, R.layout.recommend_skills_item, null);
		
		viewHolder.image = (ImageView) convertView.findViewById(R.id.skiller_view_img);
		viewHolder.bottomLayout = (FrameLayout) convertView.findViewById(R.id.skill_info_bottom);
		viewHolder.nickName = (TextView) convertView.findViewById(R.id.skiller_nick_name);
		viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.skill_select);
		viewHolder.sizeText = (TextView) convertView.findViewById(R.id.skill_weighr_height);
		viewHolder.bwhText = (TextView) convertView.findViewById(R.id.skill_bwh);
		viewHolder.infoBottomLiner = (LinearLayout) convertView.findViewById(R.id.skill_info_bottom_liner);
		
		convertView.setTag(viewHolder);
		
		Log.e(logTag," position="+ position + "parent.getChildCount()= " + parent.getChildCount());
		//显示图片
		
		setRandomPlaceholder(position, viewHolder.image);
		
		// The photo is resized only when its parent is a LinearLayout.
		setLinearLayoutSize(position, viewHolder.image, itemSize, itemSize);

		// The info strip gets the same square size, but only under a FrameLayout parent.
		setFrameLayoutSize(position, viewHolder.infoBottomLiner, itemSize, itemSize);
		
		loadGirlPhoto(position,viewHolder);
		
		// Depends only on selectedStates, so a changed flag is visible only once the tile is drawn
		// again.
		updateSelectState(position,viewHolder); //更新选中状态
		
		return convertView;
	}
	
	private void updateSelectState(int position, ViewHolder holder) {
		Log.e(logTag," position="+ position + "getSelectedState(position)= " + isSelected(position));
		if(!isSelected(position)) {
			holder.selectIcon.setImageResource(R.drawable.radio_button_normal);
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			holder.selectIcon.setImageResource(R.drawable.filter_checked);
			holder.bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setRandomPlaceholder(int position, ImageView view) {
		
		int random = (int)(0.0 + Math.random()*12.0);
		view.setImageResource(BitmapUtil.getDefaultImage());
	
	}
	
	private void loadGirlPhoto(int position, ViewHolder holder) {
		
		// Entries without a photo keep the placeholder. Otherwise RESOURCE_URL_ALT is prepended to
		// the path, and imageListener receives the load callbacks.
		String url = girls.get(position).getGirl_photo();
		if(!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + url, holder.image,imageListener);
		}
	}
	
	private void setLinearLayoutSize(int position, View view, int width, int height) {
		
		// 仅在父容器为LinearLayout时设置尺寸
		if(view.getParent() instanceof LinearLayout) {
			
			// The cast is valid only because of the parent check above; requestLayout makes the
			// new size apply on the next layout pass.
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.getLayoutParams();
			parms.height = height;
			parms.width = width;
			view.setLayoutParams(parms);
			view.requestLayout();
		}
	}
	
	private void setFrameLayoutSize(int position, View view, int width, int height) {
		
		if(view.getParent() instanceof FrameLayout) {
			
			// Same steps as setLinearLayoutSize, but for FrameLayout params.
			FrameLayout.LayoutParams parms = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
			parms.height = height;
			parms.width = width;
			view.setLayoutParams(parms);
			view.requestLayout();
		}
	}
	
	class ViewHolder {

		private ImageView image;
		private TextView nickName;
		private TextView sizeText;//身高体重
		private TextView bwhText; //三围
		private ImageView selectIcon;
		private FrameLayout bottomLayout;
		private LinearLayout infoBottomLiner;
	}
	
	/**
	 * Passed with every photo load. Only the failure callback has a body, and it looks up
	 * skiller_img under the view that failed.
	 */
	private ImageLoadingListener imageListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
			if(view != null) {
				ImageView imageView =(ImageView) view.findViewById(R.id.skiller_img);
			}
		}
	};

	public ArrayList<SkillGirls> getGirls() {
		return girls;
	}

	/**
	 * Keeps the new list by reference and pads the flags with false for new positions. Going from
	 * 4 to 6 girls adds false at 4 and 5; going from 6 to 4 keeps all six flags, and the old flags
	 * stay at their positions.
	 */
	public void setGirls(ArrayList<SkillGirls> girls) {
		this.girls = girls;
		while(selectedStates.size() < girls.size()) {
			selectedStates.add(false);
		}
	}


	/**
	 * Returns the live list rather than a copy, so writes through it change what later draws show.
	 */
	public List<Boolean> getSelectedStates() {
		return selectedStates;
	}


	/**
	 * Throws IndexOutOfBoundsException for a position outside the current selection list. It
	 * does not redraw, so call notifyDataSetChanged afterwards.
	 */
	public void setSelected(int position, boolean state) {
		this.selectedStates.set(position, state);

	}
	
	
	/**
	 * 根据指定位置获取选中状态
	 */
	public boolean isSelected(int position) {
		
		// The null branch cannot be reached after construction, because the constructor always
		// assigns the list and nothing sets it to null. A position past the list's end throws
		// IndexOutOfBoundsException.
		return selectedStates != null ? selectedStates.get(position) : false;
	}
}
