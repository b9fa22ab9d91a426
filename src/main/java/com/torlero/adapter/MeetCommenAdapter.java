/*
 * Shows comments as rows with an avatar, a display name and the comment text, and opens the
 * author's user zone when the avatar is tapped. The comment list is kept by reference and can be
 * swapped with setComments. getView rebuilds each row from the list entry at its position,
 * resetting the avatar and its click handler first. A row whose comment lacks a user or content
 * shows only a placeholder text.
 */
package com.torlero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.activity.UserZoneInfoView;
import com.torlero.javabeen.YjsComments;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论列表Adapter
 *
 */
public class MeetCommenAdapter extends BaseAdapter {

    private List<YjsComments> comments;
    Context context;

    public MeetCommenAdapter(Context context, List<YjsComments> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * Swaps the list reference without notifying the view, so call notifyDataSetChanged afterwards
     * for the rows to redraw.
     */
    public void setComments(List<YjsComments> comments){
        this.comments = comments;
    }
    public  List<YjsComments> getComments(){
        return  this.comments;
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

        ViewHodler holder;
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = View.inflate(context, R.layout.comment_listitem, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.commentlist_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.commentlist_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.commentlist_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // Resetting to the default avatar first means a recycled row never shows the previous
        // comment's picture while a new one loads or when the comment has none.
        holder.avatar.setImageResource(BitmapUtil.getDefaultAvatar());
        bindAvatarClick(holder.avatar, position);
        // Both the user and the content must be present. Otherwise only the content view gets the
        // placeholder, and the name view keeps whatever text it already held.
        if (comments.get(position).getUser_info() != null && comments.get(position).getMeet_comment_content() != null) {
            // A non-empty remark name is shown in place of the nickname.
            if(comments.get(position).getUser_info().getRemark_info().getRemark_name()!=null && !"".equals(comments.get(position).getUser_info().getRemark_info().getRemark_name())){
                holder.nameView.setText(comments.get(position).getUser_info().getRemark_info().getRemark_name()+"");
            }else{
                holder.nameView.setText(comments.get(position).getUser_info().getUser_nickname()+"");
            }
            holder.contentView.setText(comments.get(position).getMeet_comment_content() + "");
            // If reading the avatar URL throws inside this block, the stack trace is printed and
            // the default avatar set above stays.
            try {
                if (!comments.get(position).getUser_info().getAvatars_url().equals(null)) {
                    // An empty URL falls back to friends_img; a non-empty one gets
                    // Constants.RESOURCE_URL_ALT prepended and is loaded into the avatar.
                    if (comments.get(position).getUser_info().getAvatars_url().length() > 0) {
                        ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + comments.get(position).getUser_info().getAvatars_url().toString(), holder.avatar);
                    } else {
                        holder.avatar.setImageResource(R.drawable.friends_img);
                    }
                } else {
                    holder.avatar.setImageResource(R.drawable.friends_img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.contentView.setText("暂无评论");
        }
        return convertView;
    }

    /**
     * 点击头像进入该用户的空间
     */
    private void bindAvatarClick(ImageView img, final int position) {

        // Clearing the listener keeps a recycled row from opening the previous comment's user when
        // this comment has no user.
        if (comments.get(position).getUser_info() == null) {
            img.setOnClickListener(null);
            return;
        }
        // The id is captured as a string at bind time, so a tap opens the user whose comment the
        // row was bound to.
        final String userId = comments.get(position).getUser_info().getUser_id() + "";
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(context, UserZoneInfoView.class);
                in.putExtra("user_id", userId);
                context.startActivity(in);
            }
        });
    }

    /**
     * Static holder stored in each row's tag, so the views are looked up once per inflated row.
     */
    static class ViewHodler {

        ImageView avatar;// 头像
        TextView nameView; // 姓名
        TextView contentView; // 评论内容
        LinearLayout layout;

    }
}
