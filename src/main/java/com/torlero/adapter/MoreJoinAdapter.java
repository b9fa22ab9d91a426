/*
 * Lists users who joined, one row each with avatar, nickname and age. The row's values are read
 * from the MeetUserInfo at the position before any view work. The avatar starts as a default image
 * and ImageLoader then loads RESOURCE_URL plus the user's avatar path into it. Rows are recycled
 * through a tagged ViewHolder.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.javabeen.MeetUserInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreJoinAdapter extends BaseAdapter {

	private Context context;
	private List<MeetUserInfo> users;

	public MoreJoinAdapter(Context context, List<MeetUserInfo> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		MeetUserInfo joiner = users.get(position);
		// Builds the full image URL by prefixing the resource base to the stored path.
		String joinerPic = Constants.RESOURCE_URL+joiner.getAvatars_url();
		String joinerName = joiner.getUser_nickname();
		// Turns the age into a String so setText receives text rather than a number.
		String joinerAge = new StringBuilder().append(joiner.getUser_age()).toString();
		if (convertView != null) {
			vh = (ViewHodler) convertView.getTag();
		} else {

			vh = new ViewHodler();
			convertView = View.inflate(context, R.layout.meet_more_join_item, null);
			vh.head = (ImageView) convertView.findViewById(R.id.meet_joiner_head);
			vh.name = (TextView) convertView.findViewById(R.id.meet_joiner_name);
			vh.age = (TextView) convertView.findViewById(R.id.meet_joiner_age);
			convertView.setTag(vh);

		}
		// The placeholder is set before the async load so a recycled row does not briefly show
		// another user's avatar.
		vh.head.setImageResource(BitmapUtil.getDefaultImageRes());
		ImageLoader.getInstance().displayImage(joinerPic, vh.head);
		vh.name.setText(joinerName);
		vh.age.setText(joinerAge);
		return convertView;
	}

	/**
	 * Holds the three row views so recycled rows skip findViewById.
	 */
	static class ViewHodler {
		ImageView head;
        TextView name;
        TextView age;
	}
}
