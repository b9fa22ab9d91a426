/*
 * Both methods return com.torlero.xmpp.util.DateUtil.getCurrentDateTime unchanged, so formatting
 * lives only there.
 */
package com.torlero.util;

/**
 * 当前时间（列表的刷新时间），格式 yyyy-MM-dd HH:mm:ss，同 com.torlero.xmpp.util.DateUtil。
 */
public class DateUtil {

	public static String getCurrentTime() {
		return com.torlero.xmpp.util.DateUtil.getCurrentDateTime();
	}

	public static String currentTime() {
		return com.torlero.xmpp.util.DateUtil.getCurrentDateTime();
	}
}
