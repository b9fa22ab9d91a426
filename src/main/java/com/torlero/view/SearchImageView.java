/*
 * Builds a vertical column of a center-cropped ImageView over a one-line white nickname, both
 * centered horizontally. The image can come from a resource, a bitmap or a URL loaded through the
 * Universal Image Loader singleton. Its pixel size is set through setViewSize.
 */
package com.torlero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 拉客结果的一项：上面是头像，下面是昵称
 */
public class SearchImageView extends LinearLayout {

	private ImageView imageView;
	private TextView nickNameView;

	public SearchImageView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Wrap-content params are attached here so that setViewSize later finds params to edit;
		// the image keeps its content size until then.
		addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		nickNameView = new TextView(context);
		nickNameView.setTextColor(Color.WHITE);
		nickNameView.setGravity(Gravity.CENTER);
		// The nickname is kept to one line, so a long name does not push the column taller.
		nickNameView.setSingleLine(true);
		addView(nickNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** 显示默认头像 */
	public void showDefaultImage(int resId) {
		imageView.setImageResource(resId);
	}

	public void showBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** 从网络加载头像 */
	public void showImageUrl(String url) {
		// ImageLoader must have been initialized before this call. The download is asynchronous
		// and fills the image view when it finishes.
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** 设置view的宽高（像素） */
	public void setViewSize(View view, int width, int height) {
		// The view must already have layout params, as both children here do from the constructor.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public void setNickName(String nickName) {
		nickNameView.setText(nickName);
	}
}
