/*
 * Shows search results as rows with an avatar, nickname, distance and a formatted last-activity
 * time. The constructor and setResults both replace the internal list with a copy of the given
 * entries. getView reuses recycled rows through ViewHolder tags and resets the avatar to the
 * default drawable. bindData then fills the row from the SkillorsInfo at that position.
 */
package com.torlero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.entity.SkillorsInfo;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class SearchResultAdapter extends BaseAdapter {

	
	public SearchResultAdapter(Context context,
			ArrayList<SkillorsInfo> results) {

		this.context = context;
		this.results.clear();
		this.results.addAll(results);
	}

	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.search_result_list_item, null);
			
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.search_item_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.search_item_name);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.search_item_distance);
			viewHolder.time = (TextView) convertView.findViewById(R.id.search_item_time);
			
			convertView.setTag(viewHolder);
		}

		//显示默认图片
		viewHolder.avatar.setImageResource(BitmapUtil.getDefaultImage());
		
		// The reset just above makes a recycled row drop its previous avatar before the new one is
		// bound.
		bindData(viewHolder, position);
		
		return convertView;
	}

	private void bindData(ViewHolder holder, int position) {
		
		String avatarUrl = results.get(position).getAvatars_url();
		
		// An empty path keeps the default; otherwise RESOURCE_URL_ALT is prepended for the loader.
		if(TextUtils.isEmpty(avatarUrl)) {
			
			holder.avatar.setImageResource(BitmapUtil.getDefaultImage());
		} else {

			ImageLoader.getInstance().displayImage(Constants.RESOURCE_URL_ALT + avatarUrl, holder.avatar);			
		}
		
		holder.name.setText(results.get(position).getUser_nickname());
		
		int distance = results.get(position).getDistance();
		
		// 2340 becomes "2.3km", while 850 becomes "850m" because integer division by 1000 gives 0
		// for anything below 1000.
		if(distance/1000 > 0) {
			
			holder.distance.setText(String.format("%.1f", (distance/1000f)) + "km");
		} else {
			
			holder.distance.setText(distance + "m");
		}
		
		// The value goes to Date(long), so it is treated as milliseconds since the epoch before
		// DateUtils formats it.
		Date date = new Date(results.get(position).getLatest_time());
		String result = DateUtils.describeTimeAgo(date);
		holder.time.setText(result);
	}

	public class ViewHolder {
		
		ImageView avatar;
		TextView name;
		TextView distance;
		TextView time;
	}
	
	/**
	 * Points at the holder of the row bound last; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder;
	private ArrayList<SkillorsInfo> results = new ArrayList<SkillorsInfo>();
	private Context context;
	
	public ArrayList<SkillorsInfo> getResults() {
		return results;
	}

	public void setResults(ArrayList<SkillorsInfo> results) {
		this.results.clear();
		this.results.addAll(results);
	}

}
