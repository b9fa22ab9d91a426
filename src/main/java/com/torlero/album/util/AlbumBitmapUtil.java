/*
 * Loads an image file downsampled by a power of two so it stays above the given sizes;
 * decodeSampledBitmap just forwards to decodeBitmap.
 */
package com.torlero.album.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小采样读取图片文件，避免大图占用过多内存
 */
public class AlbumBitmapUtil {

	/**
	 * 读取图片，采样率取2的幂，且缩小后短边不小于minSize、长边不小于maxSize。
	 * 例如4000x3000的图片，传入320、480时采样率为8，得到500x375。
	 */
	public static Bitmap decodeBitmap(String path, int minSize, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height without allocating pixels; the same
		// options object is then reused for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (shortSide / (sampleSize * 2) >= minSize && longSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampledBitmap(String path, int minSize, int maxSize) {
		return decodeBitmap(path, minSize, maxSize);
	}
}
