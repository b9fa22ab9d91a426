/*
 * Covers three concerns: resource ids for placeholder images, drawing an off-screen View into a
 * Bitmap, and turning a photo upright from its EXIF orientation tag. The orientation path is
 * readPictureDegree feeding rotateBitmap, joined in correctOrientation. Most other methods only
 * call one of these, so behaviour lives in getDefaultImage, getBitmapFromView, readPictureDegree
 * and rotateBitmap.
 */
package com.torlero.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import com.torlero.songdate.R;

import java.io.File;

/**
 * 默认图片、把 View 画成 Bitmap、按照片的 EXIF 方向旋转。
 */
public class BitmapUtil {

	/****************************** 默认图片 ******************************/

	// 图片未加载或没有地址时显示的默认图（头像、照片）
	public static int getDefaultImage() {
		// Every default image and avatar getter returns this one id, so changing it changes them
		// all.
		return R.drawable.friends_img;
	}

	public static int getDefaultImageRes() {
		return getDefaultImage();
	}

	public static int getDefaultImageResId() {
		return getDefaultImage();
	}

	// 默认头像
	public static int getDefaultAvatar() {
		return getDefaultImage();
	}

	public static int getDefaultAvatarRes() {
		return getDefaultImage();
	}

	public static int getDefaultAvatarResId() {
		return getDefaultImage();
	}

	// 店铺、套餐、技能图片未加载时的占位图
	public static int getPlaceholderResId() {
		return R.drawable.ktv_default_bg;
	}

	/****************************** View ******************************/

	/**
	 * 按 View 的内容大小测量、布局后画到一张新的 Bitmap 上（用于不在界面上的 View，如地图标记）。
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view report its own preferred size, since no parent constrains it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Layout must follow measure and come before draw, or the view draws at zero size.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// ARGB_8888 takes 4 bytes per pixel, so a 200 by 100 view costs 80,000 bytes; a zero width
		// or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap fromView(View view) {
		return getBitmapFromView(view);
	}

	/****************************** 方向 ******************************/

	/**
	 * 照片文件 EXIF 记录的旋转角度：0、90、180 或 270；读不到时为 0。
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped or transposed orientations, and a missing tag, all count as 0.
			default:
				return 0;
			}
		} catch (Exception e) {
			// Unreadable or missing files give 0 instead of throwing.
			return 0;
		}
	}

	public static int readDegree(String path) {
		return readPictureDegree(path);
	}

	public static int getPictureDegree(String path) {
		return readPictureDegree(path);
	}

	public static int getOrientation(String path) {
		return readPictureDegree(path);
	}

	/**
	 * 顺时针旋转 degree 度，返回新的 Bitmap；degree 为 0 时返回原 Bitmap。
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree == 0) {
			// Returns the same object here, so recycling the input would also recycle the result.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 degree turn swaps the sides, so 400 by 300 becomes 300 by 400; true enables
		// filtering while resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap rotate(Bitmap bitmap, int degree) {
		return rotateBitmap(bitmap, degree);
	}

	/**
	 * 按照片文件记录的方向把 bitmap 转正。
	 */
	public static Bitmap correctOrientation(Bitmap bitmap, File file) {
		return rotateBitmap(bitmap, readPictureDegree(file.getAbsolutePath()));
	}

	/****************************** 文件 ******************************/

	public static File toFile(String path) {
		return new File(path);
	}
}
