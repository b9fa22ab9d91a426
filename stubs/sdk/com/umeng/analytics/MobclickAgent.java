/*
 * Stand-in for the Umeng analytics SDK: page and session tracking. Nothing is collected; calls
 * do nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

	/** A page is shown. */
	public static void a(String page) {
	}

	/** A page is left. */
	public static void b(String page) {
	}

	public static void b(boolean enabled) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
