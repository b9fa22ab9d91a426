/*
 * Dialog whose Builder collects settings and assembles the whole UI in code when create runs.
 * Without a content view it stacks, top to bottom, an optional title, message, list, custom view
 * and button row in a white vertical layout. With a content view, that view replaces everything
 * and only cancelable still applies. show is simply create followed by Dialog.show.
 */
package com.torlero.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 自定义的提示对话框，由Builder创建：标题、内容、列表（普通或单选）、自定义View和底部按钮，
 * 或用setContentView整个替换成自定义的布局。
 */
public class CustomAlertDialog extends Dialog {

	/**
	 * Package-private, so outside code obtains instances through Builder.
	 */
	CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence[] items;
		private DialogInterface.OnClickListener itemsListener;
		private boolean singleChoice;
		/**
		 * -1 means no preselected row; it is read only for single-choice lists.
		 */
		private int checkedItem = -1;
		private View view;
		private View contentView;
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** 列表项，点击后回调并关闭对话框 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			// Resets singleChoice so an earlier setSingleChoiceItems call does not turn this list
			// into a radio list.
			this.singleChoice = false;
			return this;
		}

		/** 单选列表，checkedItem为默认选中项（-1不选），点击后回调，不关闭对话框 */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			this.singleChoice = true;
			this.checkedItem = checkedItem;
			return this;
		}

		/** 放在内容和按钮之间的自定义View */
		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		/** 整个对话框的内容换成这个View（不再显示标题、按钮） */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			// Must come before any setContentView, because window features cannot be requested
			// once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(cancelable);
			if (contentView != null) {
				dialog.setContentView(contentView);
				// Early return: title, message, items, view and buttons are all ignored on this
				// path.
				return dialog;
			}
			float density = context.getResources().getDisplayMetrics().density;
			// 16dp in pixels; for example, density 2 gives 32 px on three sides and 16 px at the
			// bottom, with 16 px below the title and the message.
			int padding = (int) (16 * density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setPadding(padding, padding, padding, padding / 2);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTextColor(Color.BLACK);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				titleView.setPadding(0, 0, 0, padding / 2);
				layout.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextSize(15);
				messageView.setTextColor(Color.DKGRAY);
				messageView.setPadding(0, 0, 0, padding / 2);
				layout.addView(messageView);
			}
			if (items != null) {
				ListView listView = new ListView(context);
				// Single-choice rows use the platform radio-button layout; plain rows use the
				// one-line text layout.
				int itemLayout = singleChoice ? android.R.layout.simple_list_item_single_choice
						: android.R.layout.simple_list_item_1;
				listView.setAdapter(new ArrayAdapter<CharSequence>(context, itemLayout, items));
				if (singleChoice) {
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// A negative checkedItem leaves every row unchecked.
					if (checkedItem >= 0) {
						listView.setItemChecked(checkedItem, true);
					}
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// itemsListener must be non-null whenever items is set; it receives the
						// row position, after which a plain list closes the dialog and a
						// single-choice list stays open.
						itemsListener.onClick(dialog, position);
						if (!singleChoice) {
							dialog.dismiss();
						}
					}
				});
				layout.addView(listView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (view != null) {
				// Added as is, with the view's own layout params, between the list and the
				// buttons.
				layout.addView(view);
			}
			if (positiveText != null || negativeText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				// The negative button is added first, so it sits on the left; both buttons get
				// width 0 and weight 1, so they split the row equally, or one fills it when it is
				// alone.
				if (negativeText != null) {
					buttons.addView(createButton(dialog, negativeText, negativeListener,
							DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				if (positiveText != null) {
					buttons.addView(createButton(dialog, positiveText, positiveListener,
							DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				layout.addView(buttons, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/** 按钮点击回调监听器（由监听器决定是否关闭），没有监听器时直接关闭 */
		private Button createButton(final CustomAlertDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A supplied listener replaces the automatic dismiss, so it must close the
					// dialog itself if needed; which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		public CustomAlertDialog show() {
			// Each call builds a fresh dialog, so calling show twice opens two dialogs.
			CustomAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
