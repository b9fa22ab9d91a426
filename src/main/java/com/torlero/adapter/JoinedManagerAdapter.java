/*
 * Lists a meet's applicants with avatar, nickname and age, and a select control on each row. The
 * control is disabled when the meet status is 4. Otherwise a tap sends message 300 with the row
 * position to the handler from setHandler, and the owning screen acts on it.
 */
package com.torlero.adapter;

import android.content.Context;
import android.os.Handler;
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

/**
 * 报名管理列表：报名者的头像、昵称、年龄，点“选择”后通过handler通知JoinedManagerActivity(消息300，obj为位置)
 */
public class JoinedManagerAdapter extends BaseAdapter {

	private final Context context;
	private final List<MeetUserInfo> users;
	/**
	 * Fixed for the adapter's lifetime. A status change needs a new adapter.
	 */
	private final int meetStatus;
	/**
	 * Must be set before a select control is tapped.
	 */
	private Handler handler;

	public JoinedManagerAdapter(Context context, List<MeetUserInfo> users, int meetStatus) {
		this.context = context;
		this.users = users;
		this.meetStatus = meetStatus;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.joined_manager_item, null);
		}
		MeetUserInfo user = users.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.joined_manager_head);
		// The default avatar is set first so a recycled row does not show the previous user's
		// picture while loading.
		head.setImageResource(BitmapUtil.getDefaultAvatarRes());
		// Uses the RESOURCE_URL prefix, unlike the other adapters, which use IMAGE_URL_PREFIX.
		ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL + user.getAvatars_url(), head);
		((TextView) convertView.findViewById(R.id.joined_manager_name)).setText(user.getUser_nickname());
		((TextView) convertView.findViewById(R.id.joined_manager_age)).setText(user.getUser_age() + "");
		TextView state = (TextView) convertView.findViewById(R.id.joined_manager_state);
		// 已关闭(4)的约局不能再选
		state.setEnabled(meetStatus != 4);
		// A disabled view does not deliver clicks, so in a closed meet this listener never fires.
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obj is the boxed Integer position; arg1 and arg2 stay 0.
				handler.obtainMessage(300, position).sendToTarget();
			}
		});
		return convertView;
	}
}
