/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package com.torlero.xmpp.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class TransUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
