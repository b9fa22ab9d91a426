/*
 * Binds a list of user activity posts to list rows, each showing the poster's nickname and avatar,
 * a formatted creation time, a title and body text that toggles between a collapsed and an
 * unfolded view. The adapter keeps its own copy of the entries. Each entry's tag field (0
 * collapsed, 1 unfolded) holds the toggle state, so getView restores it when a row is recycled and
 * the row's click handler writes it back. Tapping the avatar opens that poster's zone page.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.activity.UserZoneInfoView;
import com.torlero.entity.UserActs;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseAdapter {
	Context context;
	/**
	 * Private copy of the caller's list; the constructor and updateData copy into it, so later
	 * changes to the caller's list do not reach the adapter.
	 */
	List<UserActs> userActs = new ArrayList<UserActs>();

	public ActionAdapter(Context context, List<UserActs> userActs) {
		this.context = context;
		this.userActs.addAll(userActs);
	}

	@Override
	public int getCount() {
		return userActs.size();
	}

	@Override
	public Object getItem(int position) {
		return userActs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the contents in place without notifying; callers must call notifyDataSetChanged
	 * afterwards for the list to redraw.
	 */
	public void updateData(List<UserActs> userActs) {
		this.userActs.clear();
		this.userActs.addAll(userActs);
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored as the recycled row's tag, or inflates the row and caches its
		// views once so later binds skip findViewById.
		ViewHodler holder;
		if (convertView != null) {
			holder = (ViewHodler) convertView.getTag();
		} else {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.action_item_layout,
					null);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.action_content);
			holder.unfoldText = (TextView) convertView
					.findViewById(R.id.action_unfold_content);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.action_status);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.action_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.action_time);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.action_title);
			holder.actionImage = (ImageView) convertView
					.findViewById(R.id.action_img);
			holder.statusImage = (ImageView) convertView
					.findViewById(R.id.action_status_img);
			holder.statusLayout = (LinearLayout) convertView
					.findViewById(R.id.action_status_layout);
			convertView.setTag(holder);
		}
		// Resets to the default avatar first, so a recycled row does not show the previous
		// poster's picture while the new one loads or when there is none.
		holder.actionImage.setImageResource(BitmapUtil.getDefaultAvatarRes());
		String messageDate = null;
		messageDate = DateUtils.formatActionTime(userActs.get(position).getCreate_time());
		holder.timeText.setText(messageDate);
		// Tag 0 shows the collapsed text with the expand label and down arrow; tag 1 shows the
		// unfolded text with the collapse label and up arrow.
		if (userActs.get(position).getTag() == 0) {
			holder.unfoldText.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.statusText.setText("展开");
			holder.statusImage.setImageResource(R.drawable.content_down);
		} else if (userActs.get(position).getTag() == 1) {
			holder.unfoldText.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.statusText.setText("收起");
			holder.statusImage.setImageResource(R.drawable.content_up);
		}
		holder.contentText.setText(userActs.get(position).getContext());
		holder.unfoldText.setText(userActs.get(position).getContext());
		holder.titleText.setText(userActs.get(position).getTitle());
		holder.nameText.setText(userActs.get(position).getUser_info()
				.getUser_nickname());

		String url = userActs.get(position).getUser_info().getAvatars_url();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(
					Constants.RESOURCE_URL
							+ url, holder.actionImage);
		} else {
			// With no avatar URL, cancels any load still pending for this recycled ImageView so it
			// cannot overwrite the default image set above.
			ImageLoader.getInstance().cancelDisplayTask(holder.actionImage);
		}
		// 展开/收起切换
		holder.statusLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the visible text, label and arrow, then writes the new state back to the
				// entry so the row comes back in the same state after scrolling.
				if (userActs.get(position).getTag() == 0) {
					holder.unfoldText.setVisibility(View.VISIBLE);
					holder.contentText.setVisibility(View.GONE);
					holder.statusText.setText("收起");
					holder.statusImage.setImageResource(R.drawable.content_up);
					userActs.get(position).setTag(1);
				} else if (userActs.get(position).getTag() == 1) {
					holder.unfoldText.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.VISIBLE);
					holder.statusText.setText("展开");
					holder.statusImage
							.setImageResource(R.drawable.content_down);
					userActs.get(position).setTag(0);
				}
			}
		});
		holder.actionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, UserZoneInfoView.class);
				// The numeric user id is turned into a string for the "user_id" extra.
				intent.putExtra("user_id", userActs.get(position).getUser_info()
						.getUser_id() + "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHodler {
		ImageView actionImage;
		TextView timeText;
		TextView contentText;
		TextView titleText;
		TextView statusText;
		TextView unfoldText;
		TextView nameText;
		ImageView statusImage;
		public LinearLayout statusLayout;
	}
}
