/*
 * Shows users who joined a meet in AttentionAdapter's UserInfo rows, with no display options.
 */
package com.torlero.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torlero.javabeen.UserInfo;

import java.util.List;

/**
 * 加入约局的用户（行见 AttentionAdapter）
 */
public class JoinedUsersAdapter extends AttentionAdapter {

	public JoinedUsersAdapter(Context context, List<UserInfo> users) {
		super(context, users, (DisplayImageOptions) null);
	}
}
