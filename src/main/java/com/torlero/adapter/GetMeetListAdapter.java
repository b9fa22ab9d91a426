/*
 * Binds a list of meetups to list rows. Each row shows the organiser's nickname, avatar, age, sex
 * and up to two skill tags, plus the meetup's name, cost rule, sign-up, comment and view counts,
 * start time, deadline or status label, audience and distance. getView stores the current row's
 * holder in a shared field before calling bindViews and bindData, which both read that field, so
 * these two must only run after getView has set it. Tapping the avatar opens the main screen for
 * the signed-in user's own meetup and the organiser's zone page otherwise.
 */
package com.torlero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.account.UserAccountInfo;
import com.torlero.activity.MainActivity;
import com.torlero.activity.UserZoneInfoView;
import com.torlero.entity.MeetInfoDetails;
import com.torlero.songdate.R;
import com.torlero.util.BitmapUtil;
import com.torlero.util.Constants;
import com.torlero.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class GetMeetListAdapter extends BaseAdapter {

	private static String TAG = "GetMeetListAdapter";
	Context context;
	/**
	 * The adapter's own copy of the entries, filled by the constructor and setData; neither one
	 * notifies the list, so callers must call notifyDataSetChanged after setData.
	 */
	List<MeetInfoDetails> meetList = new ArrayList<MeetInfoDetails>();
	
	/**
	 * Holds the holder of the row currently being bound, shared by getView, bindViews and bindData
	 * instead of being passed as a parameter.
	 */
	private ViewHolder holder = null;

	public class ViewHolder {
		ImageView photo; 
		TextView meetName; 
		TextView username; 
		TextView costText;
		TextView timeText;
		TextView joinCount;
		TextView userAge;
		TextView distanceText;
		ImageView sexImage;
		TextView skill1Text;
		TextView skill2Text;
		TextView finishTime;
		TextView objectText;
		TextView commentCount;
		TextView visitCount;
		FrameLayout timeLabel;
	}

	public GetMeetListAdapter(Context context, List<MeetInfoDetails> meetDatas) {
		this.context = context;
		meetList.clear();
		meetList.addAll(meetDatas);
	}

	@Override
	public int getCount() {
		return meetList.size();
	}

	@Override
	public Object getItem(int position) {
		return meetList.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<MeetInfoDetails> meetDatas) {
		meetList.clear();
		meetList.addAll(meetDatas);
	}

	@SuppressLint({ "SimpleDateFormat", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.get_meet_list_item, null);
			holder = new ViewHolder();
			bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(position);
		return convertView;
	}

	private void bindViews(View convertView) {
		holder.photo = (ImageView) convertView.findViewById(R.id.map_meet_list_img);
		holder.meetName = (TextView) convertView.findViewById(R.id.map_meet_list_name);
		holder.username = (TextView) convertView.findViewById(R.id.map_meet_list_username);
		holder.costText = (TextView) convertView.findViewById(R.id.map_meet_list_cost);
		holder.timeText = (TextView) convertView.findViewById(R.id.map_meet_list_time);
		holder.joinCount = (TextView) convertView.findViewById(R.id.join_count);
		holder.userAge = (TextView) convertView.findViewById(R.id.map_meet_list_userage);
		holder.distanceText = (TextView) convertView.findViewById(R.id.meet_distance);
		holder.sexImage = (ImageView) convertView.findViewById(R.id.meet_user_sex);
		holder.skill1Text = (TextView) convertView.findViewById(R.id.meet_owner_skill1);
		holder.skill2Text = (TextView) convertView.findViewById(R.id.meet_owner_skill2);
		holder.finishTime = (TextView) convertView.findViewById(R.id.finish_time);
		holder.objectText = (TextView) convertView.findViewById(R.id.meet_object);
		holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
		holder.visitCount = (TextView) convertView.findViewById(R.id.visit_count);
		holder.timeLabel = (FrameLayout) convertView.findViewById(R.id.meet_time_label);
		// The default avatar is set once at inflation; bindData then replaces it or resets it on
		// each bind.
		holder.photo.setImageResource(BitmapUtil.getDefaultAvatarRes());
	}

	@SuppressLint("SimpleDateFormat")
	private void bindData(final int position) {
		// 活动名字
		holder.meetName.setText(meetList.get(position).getMeet_name());
		// 用户昵称
		if (meetList.get(position).getUser_info().getUser_nickname() != null
				&& !meetList.get(position).getUser_info().getUser_nickname().endsWith("null"))
			holder.username.setText(meetList.get(position).getUser_info().getUser_nickname());
		else
			holder.username.setText("");
		// 标签
		int skillSize = meetList.get(position).getUser_info().getSkills().size();
		// Shows as many skill tags as exist, up to two: none hides both views, one shows only the
		// first, and two or more show the first two skills in list order.
		if (skillSize == 0) {
			holder.skill1Text.setVisibility(View.GONE);
			holder.skill2Text.setVisibility(View.GONE);
		} else if (skillSize == 1) {
			holder.skill1Text.setVisibility(View.VISIBLE);
			holder.skill2Text.setVisibility(View.GONE);
			holder.skill1Text.setBackgroundResource(R.drawable.skill_background);
			String skillname1 = meetList.get(position).getUser_info().getSkills().get(0).getSkill_name();
			holder.skill1Text.setText(skillname1);
		} else {
			holder.skill1Text.setVisibility(View.VISIBLE);
			holder.skill2Text.setVisibility(View.VISIBLE);
			holder.skill1Text.setBackgroundResource(R.drawable.skill_background);
			holder.skill2Text.setBackgroundResource(R.drawable.skill_background);
			String skillname1 = meetList.get(position).getUser_info().getSkills().get(0).getSkill_name();
			String skillname2 = meetList.get(position).getUser_info().getSkills().get(1).getSkill_name();
			holder.skill1Text.setText(skillname1);
			holder.skill2Text.setText(skillname2);
		}
		// 用户年龄
		holder.userAge.setText(meetList.get(position).getUser_info().getUser_age()+"");
		// 用户性别
		if (meetList.get(position).getUser_info().getUser_sex() == 1) {
			holder.sexImage.setImageResource(R.drawable.friends_man);
		}
		if (meetList.get(position).getUser_info().getUser_sex() == 2) {
			holder.sexImage.setImageResource(R.drawable.friends_woman);
		}
		
		// 活动花销
				if (meetList.get(position).getMeet_cost() == 1)
					holder.costText.setText("我买单");
				else if (meetList.get(position).getMeet_cost() == 2)
					holder.costText.setText("AA");
				else if (meetList.get(position).getMeet_cost() == 3)
					holder.costText.setText("你请客");
				// 活动报名人数
				holder.joinCount.setText("报名　"+meetList.get(position).getJoin_count());
				// 活动评论人数
				holder.commentCount.setText("评论　"+meetList.get(position).getComment_count());
				// 活动浏览人数
				holder.visitCount.setText("看过　"+meetList.get(position).getMeet_browse());
				//头像
				String ph = meetList.get(position).getUser_info().getAvatars_url() == null ? ""
						: meetList.get(position).getUser_info().getAvatars_url() + "";
				// A null avatar URL becomes an empty string, and only a non-empty path is joined
				// to the resource base URL and loaded. Otherwise any pending load for this
				// recycled view is cancelled and the default avatar is restored.
				String url = Constants.RESOURCE_URL + ph;
				if (!TextUtils.isEmpty(ph)) {
					ImageLoader.getInstance().displayImage(url, holder.photo);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.photo);
					holder.photo.setImageResource(BitmapUtil.getDefaultAvatarRes());
				}
		// 活动时间
		String objectTime = null;
		objectTime = meetList.get(position).getMeet_time();
		// An empty or missing meet time becomes "0", the epoch, which the deadline logic below
		// treats as long past.
		if (TextUtils.isEmpty(objectTime))
			objectTime = "0";
		holder.timeText.setText(DateUtils.formatMeetTime(objectTime));
		
		// 结束时间
		long meetTime = Long.parseLong(objectTime);
		// After parsing, which throws NumberFormatException for non-numeric text, meetTime becomes
		// the milliseconds until the meet time, negative once it has passed.
		Date curDate = new Date();
		meetTime = meetTime - curDate.getTime();// 时间差毫秒数
		int timecha = 1000 * 60 * 60;// 小时
		// Despite its name, day holds whole hours truncated toward zero: 5.5 hours ahead gives
		// 19,800,000 / 3,600,000 = 5, and anything within one hour either side of the meet time
		// gives 0.
		int day = (int) (meetTime / timecha);
		holder.finishTime.setVisibility(View.VISIBLE);
		// Status 4 wins over the time checks and shows the closed label. Otherwise, 1 to 23 hours
		// ahead shows the hours left with no label, and at least one full hour past shows the
		// expired label. Anything else, including less than an hour either way or a day or more
		// ahead, hides both the text and the label.
		if(meetList.get(position).getMeet_status()==4){
			holder.finishTime.setText("已关闭");
			holder.timeLabel.setVisibility(View.VISIBLE);
			holder.timeLabel.setBackground(context.getResources().getDrawable(R.drawable.meet_time_label_closed));
		}else if (day > 0 && day < 24) {
			holder.finishTime.setText(day+"小时后报名截止");
			holder.timeLabel.setVisibility(View.GONE);
		}else if(day<0){
			holder.finishTime.setText("已过期");
			holder.timeLabel.setVisibility(View.VISIBLE);
			holder.timeLabel.setBackground(context.getResources().getDrawable(R.drawable.meet_time_label_out));
		}else{
			holder.timeLabel.setVisibility(View.GONE);
			holder.finishTime.setVisibility(View.GONE);
		}
		// 活动对象
		String objectText;
		// Audience code 1 means men only, 2 women only, and any other value no restriction.
		if (meetList.get(position).getMeet_obj() == 1) {
			objectText = "仅限男士";
		} else if (meetList.get(position).getMeet_obj() == 2) {
			objectText = "仅限女士";
		} else {
			objectText = "不限";
		}
		holder.objectText.setText(objectText);
		
		// 距离
		int distance = meetList.get(position).getDistance();
		// Under 1000 metres shows whole metres; otherwise it shows kilometres with three
		// zero-padded decimals, so 999 gives "999m" and 1005 gives "1.005km".
		if (distance < 1000)
			holder.distanceText.setText(distance + "m");
		else
			holder.distanceText.setText(String.format(Locale.US, "%d.%03dkm",
					distance / 1000, distance % 1000));
		
		// 点击头像：自己进入主页，他人进入个人空间
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Ids are compared as strings. On a match, the main screen is brought forward with
				// CLEAR_TOP and display mode 4; otherwise the organiser's zone page opens.
				if((UserAccountInfo.getInstance().getUserId()+"").equals(meetList.get(position).getUser_id()+"")){
					intent.setClass(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					
					intent.putExtra("display_view_mode_key", 4);
				}else{
					intent.setClass(context, UserZoneInfoView.class);
					intent.putExtra("user_id",meetList.get(position).getUser_id()+"" );
				}
				context.startActivity(intent);
			}
		});
		
	}

	/**
	 * Gives only the first row a top padding of t dp and resets every other row to zero padding.
	 */
	private void applyTopPadding(View convertView, int position, int t) {
		if (position == 0 && convertView != null) {
			convertView.setPadding(0, dip2px(context, t), 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating: at
	 * density 1.5, 7 dp is 10.5 + 0.5 = 11.0, returning 11.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px: at density 2.0, 25 px is 12.5 + 0.5 = 13.0, returning 13 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
