/*
 * Fills a grid of users with an avatar, a distance or last-active line, an optional skill label
 * and, in one case, a crown icon. Constructor values set the layout: width and height size each
 * avatar, mode 2 switches the info line from distance to time, crownMode 0 puts a crown on the
 * fifth cell, and showSkill toggles the skill label. getView binds a cell in a fixed order:
 * placeholder, info, size, then the avatar load and its click handler. Clicking an avatar opens
 * MainActivity for the signed-in user and UserZoneInfoView for anyone else.
 */
package com.torlero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.activity.MainActivity;
import com.torlero.activity.UserZoneInfoView;
import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

public class SkillGridViewAdapter extends BaseAdapter {
	
	private static final String TAG = "SkillGridViewAdapter";
	
	public static final int MAX_ITEMS = 5;
	
	Context context;
	
	/**
	 * Held by reference and replaceable through setSkillers. Every bind and every click reads from
	 * whichever list is current.
	 */
	ArrayList<SkillorsInfo> skillers;
	private int width;
	private int height;
	private int mode; //2-时间排序模式
	private boolean showSkill; //是否显示技能
	private int crownMode;	//为0时第5项显示皇冠
	
	/**
	 * SKILL_NAMES and SKILL_INDEXES each have nine entries. bindSkill maps a skill_type of 1 to 9
	 * through SKILL_INDEXES into SKILL_NAMES.
	 */
	public static final String[] SKILL_NAMES = {"唱歌", "舞蹈", "乐器",
		"主持", "模特", "演员", "导游", "翻译",
		"摄影"};
	public static final int[] SKILL_INDEXES = {1, 2, 3, 4, 5,
		6, 7, 8, 9};
	
	/**
	 * Shared across calls and reassigned at the start of each getView, so it only refers to the
	 * cell being bound.
	 */
	ViewHolder holder = null;
	
	public SkillGridViewAdapter(Context context,
			ArrayList<SkillorsInfo> skillers, int width, int height, int mode, int crownMode, boolean showSkill) {
		super();
		this.context = context;
		this.skillers = skillers;
		this.width = width;
		this.height = height;
		this.mode = mode;
		this.crownMode = crownMode;
		this.showSkill = showSkill;
	}

	/**
	 * 有几个条目显示
	 */
	@Override
	public int getCount() {
		return skillers.size();
	}

	/**
	 * 返回数据
	 */
	@Override
	public Object getItem(int position) {
		return skillers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.skill_image_item,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.skiller_img);
			holder.distanceIcon = (ImageView) convertView
					.findViewById(R.id.skiller_distance_img);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.skiller_distance);
			holder.crownIcon = (ImageView) convertView
					.findViewById(R.id.crown_user);
			holder.skillLayout = (FrameLayout) convertView
					.findViewById(R.id.user_skils_layout);
			holder.skillText = (TextView) convertView
					.findViewById(R.id.user_skils_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs only when position equals the parent's current child count. On any other
		// call, the inflated or recycled cell is returned without rebinding.
		if (parent.getChildCount() == position) {
			// 图片
			setPlaceholderImage(position, holder.avatar);
			// 信息
			bindInfo(position, holder);
			// 尺寸
			setItemSize(position, holder.avatar, width, height);
			// 头像
			bindAvatar(position, holder);
		}
		
		return convertView;
	}
	
	private void setPlaceholderImage(int position, ImageView image) {

		int index = (int) (0 + Math.random() * 12);
		// Cancelling first stops a running avatar load for the cell's previous user from replacing
		// the placeholder.
		ImageLoader.getInstance().cancelDisplayTask(image);
		image.setImageResource(BitmapUtil.getPlaceholderResId());

	}
	
	private void bindInfo(int position, ViewHolder holder) {
		// 距离远近
		int distance = skillers.get(position).getDistance();
		// 最后时间
		long time = skillers.get(position).getLatest_time();

		// 皇冠
		if (position == 4 && crownMode == 0) {
			// Only the fifth cell (position 4) gets the crown, and only when crownMode is 0. The
			// skill label is hidden in that cell.
			holder.crownIcon.setVisibility(View.VISIBLE);
			holder.skillLayout.setVisibility(View.GONE);
		} else {
			holder.crownIcon.setVisibility(View.GONE);
			// 绑定技能
			bindSkill(holder, position, showSkill);
		}

		// 按照时间排序显示最后时间
		if (mode == 2) {
			// Date reads time as epoch milliseconds, and DateUtils turns it into the relative text
			// that is shown.
			String timeAgo = DateUtils.describeTimeAgo(new Date(time));
			holder.distanceText.setText(timeAgo);
			holder.distanceIcon.setImageResource(R.drawable.time);
		} else {
			// 其他排序显示距离
			holder.distanceIcon.setImageResource(R.drawable.bg_location);
			// Integer division picks the unit: 850 gives 0 and shows "850m", while 2345 gives 2
			// and shows "2.3km" from 2345/1000F.
			if (distance / 1000 > 0) {
				holder.distanceText.setText(String.format("%.1f",
						distance / 1000F) + "km");
			} else {
				holder.distanceText.setText(distance + "m");
			}
		}
	}
	
	private void bindAvatar(final int position, ViewHolder holder) {

		
		String imageUrl = skillers.get(position).getAvatars_url();
		
		// An empty URL leaves the placeholder in place. Otherwise the load reports its progress to
		// imageListener.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance()
					.displayImage(Constants.RESOURCE_URL_ALT + imageUrl,
							holder.avatar, imageListener);
		}

		// The listener keeps the position, not the user, and looks the user up in skillers only
		// when clicked.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SkillorsInfo skillor = skillers.get(position);
				Intent intent = new Intent();
				
				// Both ids are turned into strings before the comparison, so a numeric id matches
				// its text form.
				if ((UserAccountInfo.getCurrentAccount().getUserId() + "").equals(skillor.user_id + "")) {
					intent.setClass(context, MainActivity.class);
					// CLEAR_TOP returns to an existing MainActivity in the task, if there is one,
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("display_view_mode_key", 4);
				} else {
					intent.setClass(context, UserZoneInfoView.class);
					intent.putExtra("user_id", skillor.user_id + "");
				}
				context.startActivity(intent);
			}
		});
	}

	private ImageLoadingListener imageListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (view != null) {
				ImageView image = (ImageView) view
						.findViewById(R.id.skiller_img);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	};

	
	private void setItemSize(int position, View view, int width, int height) {
		// The size is applied only when the avatar's parent is a LinearLayout, because only then
		// are its layout params of that type. In any other parent, the layout's own size stays.
		if (view.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			lp.height = height;
			lp.width = width;
			view.setLayoutParams(lp);
			view.requestLayout();
		}
	}
	
	public ArrayList<SkillorsInfo> getSkillers() {
		return skillers;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setSkillers(ArrayList<SkillorsInfo> skillers) {
		this.skillers = skillers;
	}
	
	
	private void bindSkill(ViewHolder holder, int position, boolean showSkill) {
		if (showSkill) {
			holder.skillLayout.setVisibility(View.VISIBLE);
			
			int skill = skillers.get(position).skill_type;
			
			// skill_type must be 1 to 9. For 3, SKILL_INDEXES[2] is 3, so SKILL_NAMES[2] is shown;
			// 0 or any value above 9 throws ArrayIndexOutOfBoundsException.
			holder.skillText.setText(SKILL_NAMES[SKILL_INDEXES[skill - 1] - 1].toString());
		} else {
			holder.skillLayout.setVisibility(View.GONE);
		}
	}
	
	class ViewHolder {
		public ImageView avatar;
		public ImageView distanceIcon;
		public TextView distanceText;
		public ImageView crownIcon;
		public FrameLayout skillLayout;
		public TextView skillText;

	}
	
	

}
