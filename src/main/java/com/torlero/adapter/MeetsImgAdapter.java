/*
 * Shows one avatar image per MeetUserInfo in a grid cell. Each bind first shows a default image.
 * When the user has an avatar path, ImageLoader loads RESOURCE_URL plus that path into the same
 * view in the background; otherwise a local drawable is chosen from the user's sex value. The list
 * passed in is held by reference, not copied.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlero.javabeen.MeetUserInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeetsImgAdapter extends BaseAdapter {

    Context context;
    /**
     * Must be non-null before the view asks for a count, since getCount calls size() on it.
     */
    private List<MeetUserInfo> users;

    public MeetsImgAdapter(Context context, List<MeetUserInfo> users) {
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

        ViewHodler vh = null;

        if ( convertView == null ) {
            vh = new ViewHodler();
            convertView = View.inflate(context, R.layout.meetdetails_griditem, null);
            vh.image = (ImageView) convertView.findViewById(R.id.meet_join_imgss);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }

        // Resets the placeholder first so a recycled cell never keeps the previous user's avatar
        // while the new one loads or when none exists.
        vh.image.setImageResource(BitmapUtil.getDefaultImageRes());
        // Loads from the network only when the user entry and its avatar path are both present.
        if ( users != null && users.get(position) != null && users.get(position).getAvatars_url() != null ){
            StringBuilder sb = new StringBuilder();
            sb.append(Constants.RESOURCE_URL);
            sb.append(users.get(position).getAvatars_url());
            ImageLoader.getInstance().displayImage(sb.toString(), vh.image);
        } else {
        	 // Sex values 1 and 2 each get a local drawable; any other value keeps the default
        	 // image set above.
        	 if (users.get(position).getUser_sex()==1)
        	vh.image.setImageResource(R.drawable.friends_img);
        	 else if(users.get(position).getUser_sex()==2)
        		vh.image.setImageResource(R.drawable.friends_img);
        }

        return convertView;
    }

    /**
     * Caches the cell's ImageView in the view tag so recycled cells skip the lookup.
     */
    class ViewHodler {
        ImageView image;

    }
}
