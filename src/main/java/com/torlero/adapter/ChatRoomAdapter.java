/*
 * Lists chat rooms from the XMPP multi-user chat library, showing each HostedRoom's name in a row
 * built from a cached view holder. The list is held by reference, not copied, so the caller's
 * changes appear after notifyDataSetChanged.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.songdate.R;

import java.util.List;

import org.jivesoftware.smackx.muc.HostedRoom;

public class ChatRoomAdapter extends BaseAdapter {

	private Context context;
	private List<HostedRoom> rooms;
	
	public ChatRoomAdapter(Context context, List<HostedRoom> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0, so ids cannot tell rooms apart; only the position identifies a
		// room.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String roomName = rooms.get(position).getName();
		
		ViewHolder holder;
		// Inflates the row and caches its views only for a new row; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.roomname_textview);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.roomface_iamgeview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(roomName);
		return convertView;
	}
	
	class ViewHolder {
		ImageView faceImage;
		TextView nameText;
	}
}
