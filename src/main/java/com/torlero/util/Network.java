/*
 * Two alias names for NetworkUtil.isConnected; both always give the same answer.
 */
package com.torlero.util;

import android.content.Context;

/**
 * 网络是否可用，同 NetworkUtil.isConnected。
 */
public class Network {

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.isConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isConnected(context);
	}
}
