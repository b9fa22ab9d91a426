/*
 * ViewPager that treats an IllegalArgumentException during interception as "do not intercept"; all
 * other touch handling is ViewPager's own.
 */
package com.torlero.imgbrowser.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大的图片中多指操作时，ViewPager拦截事件可能抛出IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉该异常并不拦截
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Not intercepting leaves the event with the child, the zoomed image.
			return false;
		}
	}
}
