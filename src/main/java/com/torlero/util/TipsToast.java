/*
 * Toast subclass built around an inflated view_tips layout: create inflates it, keeps references
 * to its icon and text views, and installs it as the toast's view, after which setIcon and setText
 * edit those views directly. The plain constructor leaves both references null, so only instances
 * returned by create support the setters.
 */
package com.torlero.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlero.songdate.R;

/**
 * 带图标的提示 Toast，界面为 R.layout.view_tips（图标 tips_icon，文字 tips_msg）。
 */
public class TipsToast extends Toast {

	private ImageView iconView;
	private TextView msgView;

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast create(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		result.iconView = (ImageView) view.findViewById(R.id.tips_icon);
		result.msgView = (TextView) view.findViewById(R.id.tips_msg);
		result.msgView.setText(text);
		result.setView(view);
		result.setDuration(duration);
		return result;
	}

	public static TipsToast create(Context context, int resId, int duration) {
		// Resolves the resource to its styled text before delegating, so formatting in the string
		// resource is kept.
		return create(context, context.getResources().getText(resId), duration);
	}

	/**
	 * 显示一条提示。iconResId 为图标的 drawable；为 0 时（调用方也常传 Toast.LENGTH_SHORT，即 0）
	 * 不显示图标。
	 */
	public static void showWithText(Context context, int iconResId, String text) {
		TipsToast toast = create(context, text, Toast.LENGTH_SHORT);
		toast.setIcon(iconResId);
		toast.show();
	}

	/**
	 * 同 showWithText。
	 */
	public static void show(Context context, int iconResId, String text) {
		showWithText(context, iconResId, text);
	}

	/**
	 * 0 表示不显示图标。
	 */
	public void setIcon(int iconResId) {
		iconView.setImageResource(iconResId);
	}

	/**
	 * Overridden because the base Toast text setters expect the makeText layout; these route the
	 * text into msgView instead.
	 */
	@Override
	public void setText(int resId) {
		setText(msgView.getContext().getText(resId));
	}

	@Override
	public void setText(CharSequence s) {
		msgView.setText(s);
	}
}
