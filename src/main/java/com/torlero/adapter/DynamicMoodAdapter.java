/*
 * Lists friends' moods, each with author, text, first photo, time, like state, likers and an inner
 * comment list. Likes are changed off the UI thread by PraiseTask. PraiseTask flips the item's
 * click_good flag on success and sends MSG_PRAISE with the new likers. Comment taps only send
 * MSG_COMMENT. The owning screen handles both messages and refreshes, using updateComments to
 * write new comments back into an item.
 */
package com.torlero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.JsonLbsUtils.JacksonUtils;
import com.torlero.R;
import com.torlero.javabeen.FriendDynamicInfos;
import com.torlero.javabeen.GoodInfos;
import com.torlero.javabeen.UserComments;
import com.torlero.javabeen.UserInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.torlero.util.HttpPostJson;
import com.torlero.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 好友心情列表：作者、文字、第一张图、时间、点赞的人和评论。点“评论”发 MSG_COMMENT（arg1 为位置）给 handler；
 * 点“赞”/“取消”向服务器点亮或取消，再发 MSG_PRAISE（arg1 位置，arg2 1 已赞、0 未赞，obj 点赞的人）
 */
public class DynamicMoodAdapter extends BaseAdapter {
	public static final int MSG_COMMENT = 200;
	public static final int MSG_PRAISE = 201;

	private final Context context;
	private List<FriendDynamicInfos> dynamics;
	/**
	 * Must be set before the comment or like buttons are used, since both send to it directly.
	 */
	private Handler handler;

	public DynamicMoodAdapter(Context context, List<FriendDynamicInfos> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
	}

	public void setData(List<FriendDynamicInfos> dynamics) {
		this.dynamics = dynamics;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The argument is ignored.
	 */
	public void setMyImageUrl(String myImageUrl) {
	}

	/**
	 * Writes into the item at position. Nothing is redrawn until the caller refreshes.
	 */
	public void updateComments(List<UserComments> comments, int position) {
		dynamics.get(position).setDynami_comments(comments);
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dynamic_mood_item, null);
		}
		final FriendDynamicInfos dynamic = dynamics.get(position);
		UserInfo author = dynamic.getUser_info();
		// getUser_info must be non-null, since its avatar path is read directly.
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + author.getAvatars_url(),
				(ImageView) convertView.findViewById(R.id.dynamic_head));
		((TextView) convertView.findViewById(R.id.dynamic_name)).setText(dynamic.getRemark_info() != null && dynamic.getRemark_info().getRemark_name() != null
				? dynamic.getRemark_info().getRemark_name() : author.getUser_nickname());
		((TextView) convertView.findViewById(R.id.dynamic_content)).setText(dynamic.getDynamic_text());
		((TextView) convertView.findViewById(R.id.dynamic_time)).setText(DateUtils.formatMillisDateTime(dynamic.getDynamic_time()));
		ImageView photo = (ImageView) convertView.findViewById(R.id.dynamic_photo);
		// getPhoto_infos must be non-null, because its size is read directly.
		photo.setVisibility(dynamic.getPhoto_infos().size() > 0 ? View.VISIBLE : View.GONE);
		if (dynamic.getPhoto_infos().size() > 0) {
			ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + dynamic.getPhoto_infos().get(0).getPhoto_url(), photo);
		}
		// click_good 1 means the current user has liked it: the button reads "取消" with the
		// no_praise icon and praise_cancel shows. Any other value shows "赞".
		boolean liked = dynamic.getClick_good() == 1;
		((TextView) convertView.findViewById(R.id.praise)).setText(liked ? "取消" : "赞");
		((ImageView) convertView.findViewById(R.id.praise_icon)).setImageResource(liked ? R.drawable.no_praise : R.drawable.yes_praise);
		convertView.findViewById(R.id.praise_cancel).setVisibility(liked ? View.VISIBLE : View.GONE);
		// Nicknames are joined with a trailing comma, so "A" and "B" give "A,B,". An empty list
		// gives "", which hides praiseLayout. getGood_infos must be non-null.
		String names = "";
		for (GoodInfos good : dynamic.getGood_infos()) {
			names = names + good.getUser_nickname() + ",";
		}
		((TextView) convertView.findViewById(R.id.praise_person_name)).setText(names);
		convertView.findViewById(R.id.praiseLayout).setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
		((ListView) convertView.findViewById(R.id.comment_List)).setAdapter(new CommentAdapter(context, dynamic.getDynami_comments()));
		convertView.findViewById(R.id.comment_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(MSG_COMMENT, position, 0).sendToTarget();
			}
		});
		convertView.findViewById(R.id.praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts its own thread, so quick repeated taps can send more than one
				// request.
				new Thread(new PraiseTask(dynamic, position)).start();
			}
		});
		return convertView;
	}

	/**
	 * 未赞时点亮，已赞时取消
	 */
	class PraiseTask implements Runnable {
		private final FriendDynamicInfos dynamic;
		private final int position;

		PraiseTask(FriendDynamicInfos dynamic, int position) {
			this.dynamic = dynamic;
			this.position = position;
		}

		@Override
		public void run() {
			// The direction is read when the thread runs. A flag other than 1 means "like"; 1
			// means "cancel".
			boolean praise = dynamic.getClick_good() != 1;
			JSONObject json = new JSONObject();
			try {
				JSONObject info = new JSONObject();
				info.put("dynamic_id", dynamic.getDynamic_id());
				info.put("user_id", PrefsUtil.getString(context, "userId"));
				// The body is {"user_dynamic_info":{"dynamic_id":…,"user_id":…}}, the same for
				// both endpoints.
				json.put("user_dynamic_info", info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = HttpPostJson.postJson(praise ? Constants.CLICK_GOOD_FOR_USER_DYNAMIC_URL
					: Constants.CANCEL_CLICK_GOOD_FOR_USER_DYNAMIC_URL, json);
			// Success means the reply parses and carries good_infos. Otherwise the flag is left
			// unchanged and no message is sent.
			FriendDynamicInfos reply = JacksonUtils.fromJson(result, FriendDynamicInfos.class);
			if (reply != null && reply.getGood_infos() != null) {
				// The flag is set on this background thread before the message. The handler gets
				// arg2 1 after a like and 0 after a cancel, and the new likers list in obj.
				dynamic.setClick_good(praise ? 1 : 0);
				handler.obtainMessage(MSG_PRAISE, position, praise ? 1 : 0, reply.getGood_infos()).sendToTarget();
			}
		}
	}
}
