/*
 * Shows comments as rows with the commenter's avatar, display name and comment text. A row is
 * filled only when the comment has both user info and content; otherwise only the text is set, to
 * a no-comments message. The display name uses a non-empty remark name over the nickname, and the
 * avatar falls back to a bundled image when no URL is given.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.javabeen.UserComments;
import com.torlero.songdate.R;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserCommenAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, so the caller's later changes show up after notifyDataSetChanged.
	 */
	List<UserComments> comments;

	public UserCommenAdapter(Context context, List<UserComments> comments) {
		super();
		this.context = context;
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ViewHodler holder = null;
		if (null == convertView) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.comment_listitem, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.commentlist_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.commentlist_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.commentlist_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
				
		if(comments.get(position).getUser_info()!=null&&comments.get(position).getComment_content()!=null){
			// getRemark_info must be non-null whenever user info is present, because it is
			// dereferenced here.
			if(comments.get(position).getUser_info().getRemark_info().getRemark_name()!=null&&!"".equals(comments.get(position).getUser_info().getRemark_info().getRemark_name())){
				holder.nameText.setText(comments.get(position).getUser_info().getRemark_info().getRemark_name() + "");
			}else{
				holder.nameText.setText(comments.get(position).getUser_info().getUser_nickname() + "");
			}
			holder.contentText.setText(comments.get(position).getComment_content() + "");			
		
			if(comments.get(position).getUser_info().getAvatars_url()!=null){
			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + comments.get(position).getUser_info().getAvatars_url().toString(), holder.avatar);
			}else{
				// A null URL shows the bundled image. Without it, a recycled row would keep the
				// previous commenter's avatar.
				holder.avatar.setImageResource(R.drawable.friends_img);
			}
			}else{
				holder.contentText.setText("暂无评论");
			}

		return convertView;
	}

	/**
	 * Caches the three child views as the row's tag.
	 */
	class ViewHodler {
		ImageView avatar;
		TextView nameText;
		TextView contentText;

	}

}
