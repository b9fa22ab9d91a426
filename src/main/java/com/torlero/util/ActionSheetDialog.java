/*
 * Keeps one Dialog and one vertical LinearLayout as shared state. builder() creates both, and
 * every later call changes them, so calling any other method before builder() fails on a null
 * field. Rows are TextViews appended in call order, and each row's index is fixed when it is
 * added.
 */
package com.torlero.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从屏幕底部弹出的条目列表。用法：new ActionSheetDialog(context).builder()，再链式调用
 * setCancelable、setCanceledOnTouchOutside、addSheetItem，最后 show()。点击条目时先关闭
 * 对话框，再回调该条目的监听器。
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		/**
		 * which 为条目按加入顺序的位置，从 0 开始。
		 */
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundColor(Color.WHITE);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(itemsLayout);
		Window window = dialog.getWindow();
		// Left and bottom gravity with a match-parent width pins the sheet along the screen's
		// bottom edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The child count before adding equals this row's index: the third call sees 2 children
		// and gets 2.
		final int which = itemsLayout.getChildCount();
		// 14 dp converted to pixels for the current screen; at density 2.0 that is 28 px on every
		// side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				context.getResources().getDisplayMetrics());
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The colour string must be one Color.parseColor understands, or it throws
		// IllegalArgumentException.
		item.setTextColor(Color.parseColor(color.getColor()));
		item.setGravity(Gravity.CENTER);
		item.setPadding(padding, padding, padding, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is already dismissed when the listener runs; a null listener would
				// throw on click.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		itemsLayout.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		dialog.show();
	}
}
