/*
 * Shows one image full screen in a HackyViewPager, taken from the url passed as the "image_index"
 * extra, with a page counter and a back button that finishes the activity. The adapter always
 * reports exactly one page, so the counter reads page 1 of 1, and the page-change listener can
 * only ever write that same text again.
 */
package com.torlero.imgbrowser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.torlero.R;
import com.torlero.photopager.PhotoPager;

public class ImagePagerActivity extends FragmentActivity implements OnClickListener {

	HackyViewPager viewPager;
	
	TextView countView;
	
	private TextView backButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_pager);
		
		Intent intent = getIntent();
		// Handed straight to the adapter as the image url. A missing extra yields null, which the
		// adapter passes on unchanged.
		String imageIndex = intent.getStringExtra("image_index");
		Log.e("browser", "数量 : " + imageIndex);
		
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageIndex);
		
		viewPager.setAdapter(adapter);
		countView = (TextView) findViewById(R.id.picture_count);
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		// Formatted from page 1 and the adapter count, so the counter is already correct before
		// the listener is attached.
		String countText = getString(R.string.pic_picker_pages, 1, viewPager.getAdapter().getCount());
         countView.setText(countText);
         
         viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
         
         viewPager.setCurrentItem(0);
         
	}
	
	/**
	 * Stored under the literal "STATE_POSITION", the same key string PhotoPager uses.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 存储当前位置
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * One page: the image at the full url the caller sent as "image_index".
	 */
	static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String imageUrl;

		ImagePagerAdapter(ImagePagerActivity activity, FragmentManager fm, String imageUrl) {
			super(fm);
			this.imageUrl = imageUrl;
		}

		/**
		 * Fixed at 1 whatever imageUrl holds, including null.
		 */
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment comes from com.torlero.photopager.PhotoPager, a different class from
			// com.torlero.fragment.PhotoPager. It receives imageUrl with no prefix added, unlike
			// the album pager.
			return PhotoPager.ImageDetailFragment.newInstance(imageUrl);
		}
	}

	/**
	 * Keeps the counter at the visible page.
	 */
	static class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private final ImagePagerActivity activity;

		ImagePageChangeListener(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			activity.countView.setText(activity.getString(R.string.pic_picker_pages, position + 1,
					activity.viewPager.getAdapter().getCount()));
		}
	}

}
