/*
 * Shows a three-screen introduction in a ViewPager, with a page animation picked at random, and
 * moves on to LoginActivity when the last screen is tapped. onCreate builds the three background
 * views, gives them to GuidePageAdapet and calls applyRandomTransformer. Leaving writes a
 * preference flag before starting the login screen.
 */
package com.torlero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.torlero.adapter.GuidePageAdapet;
import com.torlero.songdate.R;
import com.torlero.transform.CubeTransformer;
import com.torlero.transform.DepthPageTransformer;
import com.torlero.transform.RotateDownPageTransformer;
import com.torlero.transform.ZoomOutPageTransformer;
import com.torlero.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 应用引导页面
 *
 */
public class GuidePageActivity extends Activity implements OnPageChangeListener {

	private static final String logTag =GuidePageActivity.class.getSimpleName();
	private ViewPager pager;
	private List<View> pages; // 引导页面列表
	private GuidePageAdapet adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_page);
		pages = new ArrayList<View>();

		pager = (ViewPager) findViewById(R.id.land_viewPagerss);
		adapter = new GuidePageAdapet(pages);

		View bodyView ;
		
		//第一屏幕
		bodyView = new View(this);
		bodyView.setBackgroundResource(R.drawable.guide_a);
		
		//第二屏幕
		View bodyView1 = new View(this);
		bodyView1.setBackgroundResource(R.drawable.guide_b);
		
		//第三屏幕
		View bodyView2 = new View(this);
		bodyView2.setBackgroundResource(R.drawable.guide_c);
		// Only the third screen has a click listener, so taps on the first two do nothing. The
		// user must swipe to the last screen to leave, apart from pressing back.
		bodyView2.setOnClickListener(startClickListener);
		
		pages.add(bodyView);
		pages.add(bodyView1);
		pages.add(bodyView2);
		
		pager.setAdapter(adapter);
		// This activity's page-change callbacks are empty, so page changes trigger nothing.
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(0);
		
		applyRandomTransformer(5);
	}

	private OnClickListener startClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			/**
			 *在preference写入信息
			 */
			PreferencesUtils.putBoolean(GuidePageActivity.this, PreferencesUtils.hasShowAppGuideKey, true);
			
			/**
			 * 跳转
			 */
			Intent intent = new Intent(GuidePageActivity.this, LoginActivity.class);
			// REORDER_TO_FRONT brings an existing LoginActivity in this task forward instead of
			// stacking a new one. finish() removes the guide, so back from login does not return
			// here. The hasShowAppGuideKey flag is written before leaving.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			GuidePageActivity.this.finish();
		}
	};

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int arg0) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 随机获取一个滑动轨迹
	 */
	private void applyRandomTransformer(int might){
		// Math.random() is in [0,1), so this yields 1 to 10. For example, 0.95 gives 1+9.5=10.5,
		// truncated to 10, which falls to the default cube. Cube covers 1, 5 and 10; rotate-down
		// 2, 4 and 6; zoom-out 3 and 7; depth 8 and 9. The odds are 3/10, 3/10, 2/10 and 2/10.
		int random = (int) (1+(Math.random()*10));
		Log.e(logTag, " random="+random);
		switch (random) {
			case 1 :
				// In every case, the true argument makes the pager draw pages in reverse order,
				// last to first.
				pager.setPageTransformer(true, new CubeTransformer());
				break;
			case 2 :
				pager.setPageTransformer(true, new RotateDownPageTransformer());
				break;
			case 3 :
				pager.setPageTransformer(true, new ZoomOutPageTransformer());
				break;
			case 4 :
				pager.setPageTransformer(true, new RotateDownPageTransformer());
				break;
			case 5 :
				pager.setPageTransformer(true, new CubeTransformer());
				break;
			case 6 :
				pager.setPageTransformer(true, new RotateDownPageTransformer());
				break;
			case 7 :
				pager.setPageTransformer(true, new ZoomOutPageTransformer());
				break;
			case 8 :
				pager.setPageTransformer(true, new DepthPageTransformer());
				break;
			case 9 :
				pager.setPageTransformer(true, new DepthPageTransformer());
				break;
			default :
				pager.setPageTransformer(true, new CubeTransformer());
				break;

		}
	}
}
