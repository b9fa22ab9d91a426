/*
 * Stand-in for the Baidu map SDK: its initialisation. The stand-in map needs none.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Empty here; Baidu's must run before any MapView is made.
	 */
	public static void initialize(Context context) {
	}
}
