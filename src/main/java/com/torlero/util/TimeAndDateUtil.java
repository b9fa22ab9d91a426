/*
 * milTime must hold a decimal epoch-millisecond count; any other text makes Long.parseLong throw
 * NumberFormatException to the caller.
 */
package com.torlero.util;

import com.torlero.xmpp.util.DateUtil;

import java.util.Date;

/**
 * 时间格式化。
 */
public class TimeAndDateUtil {

	/**
	 * 把毫秒时间（字符串）按 pattern 格式化。
	 */
	public static String format(String milTime, String pattern) {
		return DateUtil.formatDate(new Date(Long.parseLong(milTime)), pattern);
	}
}
