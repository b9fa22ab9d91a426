/*
 * Treats any network type other than 0 from the xmpp NetworkUtil as connected.
 */
package com.torlero.util;

import android.content.Context;

/**
 * 网络是否可用。判断由 com.torlero.xmpp.util.NetworkUtil.getNetworkType 完成。
 */
public class NetworkUtil {

	/**
	 * Wi-Fi 或移动网络可用时为 true。
	 */
	public static boolean isConnected(Context context) {
		return com.torlero.xmpp.util.NetworkUtil.getNetworkType(context) != 0;
	}
}
