/*
 * Builds a loading dialog from the CustomProgressDialog style and layout. The dialog is centred
 * and cannot be dismissed by back press or an outside touch. The factory stores the newest dialog
 * in a static field. The focus callback and setLoadingText act on that stored dialog rather than
 * the receiver: the callback starts the layout's frame animation and setLoadingText updates its
 * label.
 */
package com.torlero.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlero.songdate.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Set only by createProgressDialog. A dialog made directly with a constructor leaves it null,
	 * and onWindowFocusChanged then does nothing.
	 */
	private static CustomProgressDialog instance = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createProgressDialog(Context context) {
		instance = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		instance.setContentView(R.layout.customprogressdialog);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		instance.setCancelable(false);
		instance.setCanceledOnTouchOutside(false);

		return instance;
	}

	public static CustomProgressDialog createDialog(Context context) {
		return createProgressDialog(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (instance == null) {
			return;
		}

		// Needs the layout to contain loadingImageView with an AnimationDrawable as its drawable,
		// or the lookup or cast fails. This also runs on focus loss, since hasFocus is not
		// checked.
		ImageView imageView = (ImageView) instance
				.findViewById(R.id.loadingImageView);
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		// Posting defers start() until the view has been attached and laid out.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});

	}

	public CustomProgressDialog setMessage(String strMessage) {
		return instance;
	}

	public CustomProgressDialog setLoadingText(String loadingText) {
		TextView id_tv_loadingmsg = (TextView) instance
				.findViewById(R.id.id_tv_loadingmsg);
		if (id_tv_loadingmsg != null) {
			id_tv_loadingmsg.setText(loadingText);
		}
		// Returns the stored dialog so calls can be chained.
		return instance;
	}
}
