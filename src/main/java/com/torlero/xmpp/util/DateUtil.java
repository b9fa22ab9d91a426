/*
 * Formats dates as text and parses text back into dates with the SimpleDateFormat patterns held in
 * the constants, and spells a date out from fixed per-digit strings. Each format or parse call
 * builds its own SimpleDateFormat, so no formatter is kept between calls, and every current-time
 * getter goes through formatNow. Parse failures are swallowed: parseCstDate falls back to the
 * current time, and the other parsers return null. formatDateInWords chains digitsToWords,
 * twoDigitToWords and numberToWords to render the year, month and day.
 */
package com.torlero.xmpp.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 日期处理工具类。
 */
public class DateUtil {

	public static final String YEAR_FORMAT = "yyyy";
	public static final String DATE_FORMAT = "yyyy-MM-dd"; // 日期格式
	public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm"; // 日期格式
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; // 日期时间格式
	public static final String DATETIME_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss SSS"; // 日期时间(毫秒)格式
	/**
	 * Has two spaces between date and time and no year, so parseShortDateTime yields dates in
	 * 1970, the SimpleDateFormat default year.
	 */
	public static final String SHORT_DATETIME_FORMAT = "MM-dd  HH:mm:ss"; // 短日期时间格式

	/**
	 * 获取当前日期和时间，并按照指定的格式转换为字符串。
	 */
	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
	}

	public static String getCurrentYear() {
		return formatNow(YEAR_FORMAT);
	}

	/**
	 * 获取当前日期
	 */
	public static String getCurrentDate() {
		return formatNow(DATE_FORMAT);
	}

	/**
	 * 获取当前日期时间
	 */
	public static String getCurrentDateTime() {
		return formatNow(DATETIME_FORMAT);
	}

	/**
	 * 获取当前日期时间(毫秒)
	 */
	public static String getCurrentDateTimeMillis() {
		return formatNow(DATETIME_MILLIS_FORMAT);
	}

	/**
	 * 获取当前短日期时间。
	 */
	public static String getCurrentShortDateTime() {
		return formatNow(SHORT_DATETIME_FORMAT);
	}

	/**
	 * 按照指定的格式转换日期为字符串。
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 把日期转换为日期时间格式<code>DATETIME_FORMAT</code>。
	 */
	public static String formatDateTime(Date date) {
		return formatDate(date, DATETIME_FORMAT);
	}

	/**
	 * 把日期转换为短日期时间格式<code>SHORT_DATETIME_FORMAT</code>。
	 */
	public static String formatShortDateTime(Date date) {
		return formatDate(date, SHORT_DATETIME_FORMAT);
	}

	/**
	 * 把日期转换为日期格式<code>DATE_FORMAT</code>。
	 */
	public static String formatDateOnly(Date date) {
		return formatDate(date, DATE_FORMAT);
	}

	/**
	 * 把符合CST时间标准的字符串转换为<code>Date</code>。
	 */
	public static Date parseCstDate(String date) {
		Date newDate;
		try {
			// Locale.US makes the EEE and MMM names parse as English whatever the device locale.
			// 'CST' is a quoted literal, so it is matched as text and the time is read in the
			// default zone. Any failure, null input included, yields the current time.
			newDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US).parse(date);
		} catch (Exception e) {
			newDate = new Date();
		}

		return newDate;
	}

	/**
	 * 把符合日期时间格式<code>DATETIME_FORMAT</code>的字符串转换为
	 * <code>Date</code>。
	 */
	public static Date parseDateTime(String date) {
		Date newDate = null;
		try {
			// Unparseable or null input leaves null. parse needs only a matching prefix, so any
			// trailing text is ignored.
			newDate = new SimpleDateFormat(DATETIME_FORMAT).parse(date);
		} catch (Exception e) {
		}

		return newDate;
	}

	/**
	 * 把符合短日期时间格式<code>SHORT_DATETIME_FORMAT</code>的字符串转换为
	 * <code>Date</code>。
	 */
	public static Date parseShortDateTime(String date) {
		Date newDate = null;
		try {
			newDate = new SimpleDateFormat(SHORT_DATETIME_FORMAT).parse(date);
		} catch (Exception e) {
		}

		return newDate;
	}

	/**
	 * 把符合日期格式<code>DATE_FORMAT</code>的字符串转换为<code>Date</code>。
	 */
	public static Date parseDateOnly(String date) {
		Date newDate = null;
		try {
			newDate = new SimpleDateFormat(DATE_FORMAT).parse(date);
		} catch (Exception e) {
		}

		return newDate;
	}

	/**
	 * 把<code>Date</code>转换为<code>java.sql.Date</code>。
	 */
	public static java.sql.Date toSqlDate(Date date) {
		// Midnight of the date's day in the default time zone, with no sub-second part.
		return new java.sql.Date(startOfDayMillis(date));
	}

	/**
	 * 把日期的时分秒部分清零，并截除毫秒部分。
	 */
	private static long startOfDayMillis(Date date) {
		Calendar c = Calendar.getInstance();
		// set(y, m, d, 0, 0, 0) does not touch MILLISECOND, so the millis are cut off by dividing
		// and multiplying by 1000; for example, 86400123 becomes 86400000.
		c.setTime(date);

		// 重新设置Calendar的时分秒部分
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

		// 清除毫秒部分
		return c.getTimeInMillis() / 1000 * 1000;
	}

	/**
	 * 格式化Map中<code>java.sql.Timestamp</code>的值。
	 */
	@Deprecated
	public static void formatTimestampValues(Map map, String format) {
		Map.Entry entry;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			entry = (Map.Entry) it.next();
			if (entry.getValue() instanceof Timestamp) {

				// Values are replaced in place through the entry, so the map must support
				// setValue. Afterwards it holds Strings where it held Timestamps.
				entry.setValue(formatDate((Timestamp) entry.getValue(), format));
			}
		}
	}

	/*
	 * style 选择数字所用的字符集（1 或 2）
	 */
	public static String formatDateInWords(Date date, int style) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String result = "";
		// The year is spelled one digit at a time. The month and day use the forms that group
		// tens, and each part is followed by its own fixed string.
		result += digitsToWords(year, style) + "~{Dj~}";
		result += twoDigitToWords(month, style) + "~{TB~}";

		result += numberToWords(day, style) + "~{HU~}";
		return result;
	}

	/*
	 * 逐位转换数字；style 不为 1 或 2 时返回空串
	 */
	public static String digitsToWords(int number, int style) {
		if (style == 1) {
			String[] numChar = new String[] { "?", "~{R;~}", "~{6~~}", "~{H}~}", "~{KD~}", "~{Ne~}", "~{Ay~}", "~{F_~}", "~{0K~}", "~{>E~}" };

			String temp = String.valueOf(number);
			char numA[] = temp.toCharArray();
			String result = "";
			for (int i = 0; i < numA.length; i++) {
				// Each decimal character indexes the ten-entry table, with digit 0 taking the
				// first entry, so 205 becomes entries 2, 0 and 5 joined. Any style other than 1 or
				// 2 returns an empty string.
				result += numChar[Integer.parseInt(numA[i] + "")];
			}
			return result;
		} else if (style == 2) {
			String[] numChar = new String[] { "~{Ac~}", "~{R<~}", "~{7!~}", "~{H~~}", "~{KA~}", "~{Ni~}", "~{B=~}", "~{Fb~}", "~{0F~}", "~{>A~}" };

			String temp = String.valueOf(number);
			char numA[] = temp.toCharArray();
			String result = "";
			for (int i = 0; i < numA.length; i++) {
				result += numChar[Integer.parseInt(numA[i] + "")];
			}
			return result;
		}
		return "";
	}

	public static String twoDigitToWords(int number, int style) {
		if (number < 10) {
			return digitsToWords(number, style);
		} else if (number == 10) {
			return "~{J.~}";
		} else {
			// 11 to 19 become the string used for 10 followed by the single digit; for example, 14
			// is that string plus digitsToWords(4).
			return "~{J.~}" + digitsToWords(number - 10, style);
		}
	}

	public static String numberToWords(int number, int style) {
		if (number < 20) {
			return twoDigitToWords(number, style);
		} else {
			String temp = String.valueOf(number);
			char numA[] = temp.toCharArray();
			// From 20 on, only the first two characters are read: 30 gives digit 3 plus the tens
			// string, and 31 adds digit 1 after it.
			if (numA[1] == '0') {
				return digitsToWords(Integer.parseInt(numA[0] + ""), style) + "~{J.~}";
			} else {
				return digitsToWords(Integer.parseInt(numA[0] + ""), style) + "~{J.~}" + digitsToWords(Integer.parseInt(numA[1] + ""), style);
			}
		}
	}
}
