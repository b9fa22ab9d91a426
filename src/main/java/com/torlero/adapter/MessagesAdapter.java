package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.entity.MessageEntity;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.torlero.xmpp.service.ChatMessage;
import com.torlero.xmpp.util.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Conversation list, one row per chat. entities is kept by reference, and setEntities only swaps
 * it, so callers must call notifyDataSetChanged afterwards.
 */
public class MessagesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageEntity> entities;
	DisplayImageOptions options;

	public MessagesAdapter(Context context, ArrayList<MessageEntity> entities) {
		this.context = context;
		this.entities = entities;
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves the bitmap
		// memory for avatars.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(0)).build();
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
	
	public void setEntities(ArrayList<MessageEntity> entities) {
		this.entities = entities;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageEntity entity = entities.get(position);
		String messageId = entity.messageId;
		// String concatenation never yields null: a null headUrl becomes the text "null", so the
		// contains checks below are safe to call.
		String headUrl = Constants.RESOURCE_URL+entity.headUrl;
		String chatType = entity.chatType;
		String nickName = entity.nickName;
		String lastContent = entity.lastContent;
		String newMsgCount = entity.newCount;
		Log.e("position", "位置 ："+position+" ; 数量  : "+newMsgCount);
		ViewHodler vh;

		if (convertView == null) {
			vh = new ViewHodler();
			convertView = View.inflate(context, R.layout.messages_item_layout,
					null);
			vh.icon = (ImageView) convertView.findViewById(R.id.message_icon);
			vh.nickname = (TextView) convertView.findViewById(R.id.sigle_message_nickname);
			vh.timeText = (TextView) convertView.findViewById(R.id.message_time_text);
			vh.lastText = (TextView) convertView.findViewById(R.id.message_last_text);
			vh.newMsgButton = (TextView) convertView.findViewById(R.id.new_msg_button);
			vh.bottomLine = (TextView) convertView.findViewById(R.id.bottom_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// Reset first so a recycled row does not keep the previous conversation's avatar.
		vh.icon.setImageResource(BitmapUtil.getDefaultImageRes());//设置  好友的头像 
		// This is a substring match, not equality: any messageId containing these digits takes
		// this branch.
		if (messageId.contains("200000")) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.yuege_secre, vh.icon);
		} else if (headUrl.contains(".png")||headUrl.contains(".PNG")|| headUrl.contains(".jpg")||headUrl.contains(".JPG")
				||headUrl.contains(".jpeg")
				||headUrl.contains(".JPEG")||headUrl.contains(".bmp")
				||headUrl.contains(".BMP")) {
			ImageLoader.getInstance().displayImage(headUrl, vh.icon,options);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.friends_img, vh.icon);
		}
		
		bindLastContent(vh,entity);

		vh.nickname.setText(nickName);
		vh.timeText.setText(DateUtils.formatMessageTime(entity.receiveTime));
		// newCount must be a decimal integer string. parseInt throws NumberFormatException on
		// null, empty or non-numeric text.
		int newMsgNum = Integer.parseInt(newMsgCount); 
		if (newMsgNum != 0) {
			vh.newMsgButton.setVisibility(View.VISIBLE);
			// Converted to a String because setText(int) would treat the number as a string
			// resource id.
			vh.newMsgButton.setText(new StringBuilder().append(newMsgNum).toString());
		} else {
			vh.newMsgButton.setVisibility(View.GONE);
		}
		
		// Decided on every bind because a recycled row may have been the last one before. Only the
		// final row hides its divider.
		if ( position == (getCount()-1)) {
			vh.bottomLine.setVisibility(View.GONE);
		} else {
			vh.bottomLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void bindLastContent(ViewHodler vh, MessageEntity entity) {
		Log.e("position", "entity.contentType ："+entity.contentType);
		// contentType must be non-null. It is compared with the text form of CODE_VALUES: index 0
		// is text, 1 is a picture, 2 is voice.
		if (entity.contentType.equals(new StringBuilder().append(ChatMessage.CODE_VALUES[0]).toString()) ) {

			if (!TextUtils.isEmpty(entity.lastContent)) {
				 // The pattern matches expression codes from f000 to f199, e.g. "f012" or "f145".
				 SpannableString spannableString = ExpressionUtil.toExpressionSpannable(context,
						 entity.lastContent,"f0[0-9]{2}|f1[0-9]{2}");
				vh.lastText.setText(spannableString);
			}
		}else if(entity.contentType.equals(new StringBuilder().append(ChatMessage.CODE_VALUES[1]).toString()) ){
			vh.lastText.setText("图片");
		}else if(entity.contentType.equals(new StringBuilder().append(ChatMessage.CODE_VALUES[2]).toString()) ){
			vh.lastText.setText("语音");
		}
	}

	static class ViewHodler {
		ImageView icon;
        TextView nickname;
        TextView timeText;
        TextView lastText;
        TextView newMsgButton;
        TextView bottomLine;
	}



}
