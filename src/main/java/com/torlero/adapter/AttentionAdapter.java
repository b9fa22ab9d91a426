/*
 * Renders rows of avatar, name and one info line for four kinds of item, picking the fields by the
 * item's runtime type in getView. Rows are inflated once and their controls are kept in a
 * ListAdapterHolder stored as the view tag. Avatar paths are relative and get IMAGE_URL_PREFIX; a
 * missing path loads a null uri. JoinedUsersAdapter and UserAttentionAdapter reuse these rows
 * through the package-private constructor.
 */
package com.torlero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlero.R;
import com.torlero.javabeen.MyUserAtten;
import com.torlero.javabeen.RemarkInfo;
import com.torlero.javabeen.UserInfo;
import com.torlero.javabeen.UserVisits;
import com.torlero.javabeen.YJInfo;
import com.torlero.util.AppConstants;
import com.torlero.util.DateUtils;

import java.util.List;

/**
 * 用户列表（头像、名字、一行说明）：关注的人和关注我的人（MyUserAtten）、约局搜索结果（YJInfo）、
 * 加入约局的用户（UserInfo）、访客（UserVisits）
 */
public class AttentionAdapter extends BaseAdapter {
	final Context context;
	/**
	 * May hold MyUserAtten, UserVisits, UserInfo or YJInfo. An item of any other type keeps the
	 * reused row's old text and gets a null avatar.
	 */
	final List<?> items;
	private final DisplayImageOptions options;

	public AttentionAdapter(Context context, List<MyUserAtten> attentions) {
		this(context, attentions, (DisplayImageOptions) null);
	}

	/**
	 * The imageLoader argument is ignored; getView always uses the ImageLoader singleton.
	 */
	public AttentionAdapter(Context context, List<YJInfo> yjInfos, ImageLoader imageLoader) {
		this(context, yjInfos, (DisplayImageOptions) null);
	}

	/**
	 * Takes any element type so subclasses can pass other lists. options may be null.
	 */
	AttentionAdapter(Context context, List<?> items, DisplayImageOptions options) {
		this.context = context;
		this.items = items;
		this.options = options;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAdapterHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.visitor_item, null);
			holder = new ListAdapterHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListAdapterHolder) convertView.getTag();
		}
		Object item = items.get(position);
		// Never set for YJInfo rows, so those rows always load a null uri.
		String avatar = null;
		if (item instanceof MyUserAtten) {
			MyUserAtten user = (MyUserAtten) item;
			holder.name.setText(name(user.getRemark_info(), user.getUser_nickname()));
			holder.info.setText(user.getUser_signature());
			avatar = user.getAvatars_url();
		} else if (item instanceof UserVisits) {
			UserVisits visitor = (UserVisits) item;
			holder.name.setText(visitor.getUser_nickname());
			holder.info.setText("来访 " + DateUtils.formatMillisDateTime(visitor.getVisit_time()));
			avatar = visitor.getAvatars_url();
		} else if (item instanceof UserInfo) {
			UserInfo user = (UserInfo) item;
			holder.name.setText(name(user.getRemark_info(), user.getUser_nickname()));
			// Cleared because a reused row may still carry another item's info text.
			holder.info.setText("");
			avatar = user.getAvatars_url();
		} else if (item instanceof YJInfo) {
			YJInfo yjInfo = (YJInfo) item;
			// 约局（meet_name）以约局名显示，否则是发起人
			holder.name.setText(yjInfo.getMeet_name() != null ? yjInfo.getMeet_name() : "约歌号：" + yjInfo.getUser_id());
			// For example, 3 meet infos show "3个约局"; a null list shows an empty line.
			holder.info.setText(yjInfo.getMeet_infos() == null ? "" : yjInfo.getMeet_infos().size() + "个约局");
		}
		ImageLoader.getInstance().displayImage(avatar == null ? null : AppConstants.IMAGE_URL_PREFIX + avatar, holder.avatar, options);
		return convertView;
	}

	/** 有备注时显示备注 */
	private static String name(RemarkInfo remark, String nickname) {
		// Example: remark name "Li" with nickname "x" shows "Li". A null remark, or a remark with
		// a null name, shows "x".
		return remark != null && remark.getRemark_name() != null ? remark.getRemark_name() : nickname;
	}
}
