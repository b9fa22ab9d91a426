/*
 * Lists memo entries, showing the other user's avatar, the memo name and nickname, the creation
 * time, the description and the address. For each row, getView reads every field from the entity,
 * then binds them to cached views. It wires two click handlers. The chat button is enabled only
 * when the entry's user id differs from the current account's id, and it opens ChatActivity for
 * that user. Tapping the address opens MapAddressActivity with the entry's coordinates when an
 * address exists. setEntities swaps the backing list; the caller must still call
 * notifyDataSetChanged for the view to refresh.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.activity.ChatActivity;
import com.torlero.activity.MapAddressActivity;
import com.torlero.entity.NextDoEntity;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class NextDoListAdapter extends BaseAdapter {

	Context context;
	private ArrayList<NextDoEntity> entities;
	DisplayImageOptions options;

	public NextDoListAdapter(Context context, ArrayList<NextDoEntity> entities) {
		this.context = context;
		this.entities = entities;
		// Image options: reset the view before each load, cache in memory and on disk, scale
		// exactly to the view, and decode as RGB_565, which uses two bytes per pixel instead of
		// four. EXIF orientation is ignored.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false).displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference only; it does not notify observers itself.
	 */
	public void setEntities(ArrayList<NextDoEntity> entities) {
		this.entities = entities;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// These values are final so the click listeners created below can capture the ones for
		// this row.
		final NextDoEntity entity = entities.get(position);
		// The id is made a String so it can be compared with the account's user id and passed as a
		// chat extra.
		final String userId = new StringBuilder().append(entity.getUser_id()).toString(); //对方用户id 
		final String nickName = entity.getUser_nickname(); //对方 用户昵称
		String bussName = entity.getSing_name(); //备忘录 名称 
		String headUrl = Constants.RESOURCE_URL+entity.getAvatars_url(); //对方 用户 头像地址 
		// Taken as milliseconds since the epoch, which is what Date(long) expects.
		long createTime = entity.getCreate_time();
		final String address = entity.getSing_adress();
		String memoMessage = entity.getSing_desc();
		
		final String latitude = entity.getUser_latitude();//用户纬度
		final String longitude = entity.getUser_longitude();//用户经度

		ViewHodler vh;
		if (convertView != null) {
			vh = (ViewHodler) convertView.getTag();
		} else {

			vh = new ViewHodler();
			convertView = View.inflate(context, R.layout.next_do_list_item, null);

			vh.head = (ImageView) convertView.findViewById(R.id.next_stop_head);
			vh.nameText = (TextView) convertView.findViewById(R.id.next_stop_name);
			vh.userText = (TextView) convertView.findViewById(R.id.next_stop_user);
			vh.timeText = (TextView) convertView.findViewById(R.id.next_stop_time);
			vh.contentText = (TextView) convertView.findViewById(R.id.next_stop_content);
			vh.addressText = (TextView) convertView.findViewById(R.id.next_stop_address);
			vh.chatButton = (Button) convertView.findViewById(R.id.next_stop_chat);
			convertView.setTag(vh);

		}

		// Because the options reset the view before loading, a recycled row's old avatar is
		// cleared first.
		ImageLoader.getInstance().displayImage(headUrl, vh.head,options);
		// Logs 0 as the length when the address is null, so a null address does not raise an
		// exception in the log call.
		Log.e("getNextDoList", "address= "+address +" address.length()="+(address == null ? 0 : address.length()));

		vh.nameText.setText(bussName);
		vh.userText.setText(nickName);
		vh.timeText.setText(DateUtils.formatDate(new Date(createTime)));
		vh.contentText.setText(memoMessage);
		// TextUtils.isEmpty covers both null and "", so either shows the placeholder text.
		if (TextUtils.isEmpty(address)) {
			vh.addressText.setText("无");
		} else {
			vh.addressText.setText(address);
		}
		//是否是  自己的  备忘录  会议  
		if (!userId.equals(UserAccountInfo.getCurrentAccount().getUserId())) {
			// The enabled state and background are set in both branches because a recycled row may
			// come from the other case.
			vh.chatButton.setEnabled(true);
			vh.chatButton.setBackgroundResource(R.drawable.skill_checked_bg);

			// A new listener is set on each bind, replacing the old one, so the captured id,
			// nickname and avatar belong to this position.
			vh.chatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ChatActivity.class);
					intent.putExtra("FRIENDID", userId);
					intent.putExtra("friendNickName", nickName);
					// Passes the raw avatar path, not the prefixed URL used for the row's own
					// image.
					intent.putExtra("friendHeadUrl", entity.getAvatars_url());
					context.startActivity(intent);

				}
			});
			//如果是自己的会议 不让跟自己聊天
		} else {
			// A disabled button does not fire its click listener, so a listener left from a
			// recycled row is not triggered.
			vh.chatButton.setEnabled(false);
			vh.chatButton.setBackgroundResource(R.drawable.regist_code_gay);
		}
		
		
      //点击地址  跳转到以具体地址  显示地址 
		vh.addressText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checked again at click time, so an empty address does nothing.
				if (!TextUtils.isEmpty(address)) {
					Intent intent = new Intent(context,MapAddressActivity.class);
					// The coordinates are passed on as the strings read from the entity, without
					// parsing.
					intent.putExtra("mLongitude",longitude);
					intent.putExtra("mLatitude",latitude);
					intent.putExtra("mapAddres", address);
					context.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches the row's seven views in the view tag.
	 */
	static class ViewHodler {
		ImageView head;
		TextView userText;
		TextView nameText;
		TextView timeText;
		TextView addressText;
		TextView contentText;
		Button chatButton;
	}



}
