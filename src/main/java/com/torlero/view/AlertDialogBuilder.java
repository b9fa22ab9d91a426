/*
 * Extends the platform AlertDialog.Builder so chained calls keep this subtype. It remembers the
 * last dialog create returned so dismiss can close it, and it adds a list whose rows each show a
 * left icon.
 */
package com.torlero.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 系统AlertDialog.Builder，另记住创建的对话框以便dismiss，并可显示带图标的选项列表
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

	/** 带图标列表的选项点击回调，selectId为选项的位置 */
	public interface OnAlertSelectId {
		void onClick(AlertDialog dialog, int selectId);
	}

	private AlertDialog dialog;

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * Covariant return types keep the chain on AlertDialogBuilder, so setItems and dismiss stay
	 * reachable.
	 */
	@Override
	public AlertDialogBuilder setTitle(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public AlertDialogBuilder setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		return this;
	}

	public AlertDialogBuilder setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
		super.setPositiveButton(textId, listener);
		return this;
	}

	public AlertDialogBuilder setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
		super.setNegativeButton(textId, listener);
		return this;
	}

	/**
	 * 每项左边显示icons中对应的图标，点击后回调listener并关闭对话框。
	 */
	public AlertDialogBuilder setItems(int type, String[] items, final int[] icons,
			final OnAlertSelectId listener) {
		// icons must have at least as many entries as items, since icons[position] is read for
		// each row; a value of 0 leaves that row without an icon.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item,
				android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
				return view;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The cast holds because this builder only produces AlertDialog instances.
				listener.onClick((AlertDialog) d, which);
			}
		});
		return this;
	}

	@Override
	public AlertDialog create() {
		// The platform show() also goes through create(), so dialogs shown that way are remembered
		// too; only the latest one is kept.
		dialog = super.create();
		return dialog;
	}

	/** 关闭由这个Builder创建的对话框 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
