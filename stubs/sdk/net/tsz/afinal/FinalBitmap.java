/*
 * Stand-in for the afinal library: image display, handed on to Universal Image Loader. An
 * ImageView gets the image as its content, any other view as its background.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		// Returns a new object on every call and ignores the context; afinal keeps one shared
		// instance built from it.
		return new FinalBitmap();
	}

	public void display(final View view, String url) {
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) view);
		} else {
			ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
				}
			});
		}
	}
}
