/*
 * Reuses UserAttentionAdapter's rows with a visible check box, and passes display options through.
 */
package com.torlero.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torlero.javabeen.MyUserAtten;

import java.util.List;

/**
 * 邀请关注的人时的列表（MeetAttentionMy），同 UserAttentionAdapter
 */
public class MeetAttentionAdapter extends UserAttentionAdapter {

	public MeetAttentionAdapter(Context context, List<MyUserAtten> attentions, DisplayImageOptions options) {
		super(context, attentions, options);
	}
}
