package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.javabeen.UserComments;
import com.torlero.javabeen.UserInfo;
import com.torlero.util.AppConstants;

import java.util.List;

/**
 * 心情的评论：评论人的头像、名字（有备注时为备注）和内容
 */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private List<UserComments> comments;

	public CommentAdapter(Context context, List<UserComments> comments) {
		this.context = context;
		this.comments = comments;
	}

	public void setData(List<UserComments> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_listitem, null);
		}
		UserComments comment = comments.get(position);
		UserInfo user = comment.getUser_info();
		String name = user.getRemark_info() != null && user.getRemark_info().getRemark_name() != null
				? user.getRemark_info().getRemark_name() : user.getUser_nickname();
		((TextView) convertView.findViewById(R.id.commentlist_name)).setText(name);
		((TextView) convertView.findViewById(R.id.commentlist_text)).setText(comment.getComment_content());
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + user.getAvatars_url(),
				(ImageView) convertView.findViewById(R.id.commentlist_img));
		return convertView;
	}
}
