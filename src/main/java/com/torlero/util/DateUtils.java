/*
 * Static helpers that format the current clock, parse and format dates given as text or epoch
 * milliseconds, and describe the gap between a date and now in Chinese phrases. The getCurrent*
 * methods and the two current-time formatters read one shared Calendar that now() resets to the
 * system clock on each call; the other methods build their own Date or Calendar. The relative
 * descriptions work on whole seconds of difference and cut them into minutes, hours, days, 30-day
 * months and 360-day years. Formatting uses the default time zone, so the same millisecond value
 * can print differently on devices set to different zones.
 */
package com.torlero.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间工具类包括各种格式化
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * A month is fixed at 30 days (30 × 86400 = 2592000) and a year at 12 such months, 360 days
     * (31104000).
     */
    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = 3600;
    private static final long SECONDS_PER_DAY = 86400;
    private static final long SECONDS_PER_MONTH = 2592000;
    private static final long SECONDS_PER_YEAR = 31104000;

    /**
     * This instance is created once, when the class loads. The getCurrent* and format*Time methods
     * set it to the current clock value before reading it. It is public and mutable.
     */
    public static Calendar calendar = Calendar.getInstance();// 获得一个日历的实例

    /**
     * Resets the shared calendar and returns that same instance, so a value read from it reflects
     * the moment of this call, and a later call moves it again.
     */
    private static Calendar now() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    /**
     * Starts from new Date(), so a parse failure returns the current time instead of null; parsing
     * stops after the pattern, so "2014-10-09 12:34:56" gives 12:34 with the seconds ignored.
     */
    public static Date parseDateTime(String dateTime) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /****************************** 日期 ******************************/

    // 获取当前年月日
    public static String getCurrentDate() {
        // Parts are not zero-padded and each part reads the clock on its own: 9 October 2014 gives
        // "2014-10-9", unlike getTodayDate's "2014-10-09".
        return getCurrentYear() + "-" + getCurrentMonth() + "-" + getCurrentDay();
    }

    /**
     * fmt is any SimpleDateFormat pattern; an invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public static String formatCurrentTime(String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        @SuppressWarnings("deprecation")
        String date = sdf.format(now().getTime());
        return date;
    }

    // 获取当前日期时间
    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        @SuppressWarnings("deprecation")
        String date_time = sdf.format(now().getTime());

        return date_time;
    }

    /**
     * Returns epoch milliseconds as decimal text, or "" when the text does not match; in a UTC+8
     * default zone "1970-01-01 08:00:00" gives "0".
     */
    public static String dateTimeToMillis(String dateTime) {
        String time = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date;
        try {
            date = formatter.parse(dateTime);
            time = date.getTime() + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    // 获取当前日期时间
    public static String getCurrentDateTimeWithSeconds() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressWarnings("deprecation")
        String date_time = sdf.format(now().getTime());
        return date_time;
    }

    //毫秒时间转2014-10-09 12:34
    public static String formatMillisDateTime(String milTime) {
        // Long.parseLong throws NumberFormatException on non-numeric text, and nothing here
        // catches it; the same holds for the other millisecond-string formatters.
        long millionSeconds = Long.parseLong(milTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(millionSeconds));

        return time;
    }

    //2014.10.09
    public static String formatMillisDate(String milTime) {
        long millionSeconds = Long.parseLong(milTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String time = sdf.format(new Date(millionSeconds));

        return time;
    }

    //上午|下午12:34
    public static String formatMillisTimeOfDay(String milTime) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");//格式化为年月日
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfSpan = new SimpleDateFormat("MM-dd HH:mm");

        Date now;
        Date yearDate;
        String timeYear;//需要转换的时间   
        String currentTime;//当前时间  

        now = new Date();
        long millionSeconds = Long.parseLong(milTime);

        String hs = sdfHour.format(new Date(millionSeconds));
        currentTime = sdfDate.format(now);
        yearDate = new Date(millionSeconds);
        timeYear = sdfDate.format(yearDate);
        // Same day is judged by comparing yyyy-MM-dd strings of both moments in the default zone,
        // not by a 24-hour window.
        boolean isSameDay = timeYear.equals(currentTime);//判断传入时间是否为今天

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date(millionSeconds));
        // AM_PM is 0 before noon; the hour stays in 24-hour HH, so 14:05 today gives "下午 14:05",
        // while another day gives "10-09 14:05" with no year.
        int am = gc.get(Calendar.AM_PM);

        if (isSameDay) {
            return am == 0 ? "上午 " + hs : "下午 " + hs;
        }

        return sdfSpan.format(new Date(millionSeconds));
    }

    // 描述日期前多久
    public static String describeTimeAgo(Date date) {
        Calendar cali = Calendar.getInstance();
        cali.setTime(date);
        // 将日期转化成秒
        long spacetime = date.getTime() / 1000;
        // 将当前日期转化成秒
        long nowtime = (new Date()).getTime() / 1000;
        // 计算差时
        long space = nowtime - spacetime;

        String timestamp;// 声明返回值

        // A date in the future gives a negative gap and is shown as "刚刚", as is any gap under one
        // minute.
        if (space < 0) {
            timestamp = "刚刚";
        } else if (space <= SECONDS_PER_HOUR) {
            long minutes = space / SECONDS_PER_MINUTE;
            timestamp = minutes == 0 ? "刚刚" : minutes + "分钟前";
        } else if (space <= SECONDS_PER_DAY) {
            long hours = space / SECONDS_PER_HOUR;
            timestamp = hours + "小时前";
        } else if (space <= 2 * SECONDS_PER_DAY) {
            timestamp = "昨天";
        } else if (space <= 3 * SECONDS_PER_DAY) {
            timestamp = "前天";
        } else if (space <= SECONDS_PER_MONTH) {
            long days = space / SECONDS_PER_DAY;
            timestamp = days + "天前";
        } else if (space <= SECONDS_PER_YEAR) {
            // Example: 40 days = 3456000 s exceeds 2592000, so 3456000 / 2592000 = "1个月前".
            long month = space / SECONDS_PER_MONTH;
            long days = space % SECONDS_PER_MONTH / SECONDS_PER_DAY;
            timestamp = month + "个月前";
        } else {
            long year = space / SECONDS_PER_YEAR;
            int month = cali.get(Calendar.MONTH) + 1;
            timestamp = year + "年前";
        }

        return timestamp;
    }

    // 注意到上周、上月、上年有些时候不够准
    //计算日期前进行多久
    public static String describeTimeRemaining(Date date) {
        long spacetime = date.getTime() / 1000;
        long nowtime = (new Date()).getTime() / 1000;
        // 计算差时
        long space = spacetime - nowtime;
        // Example: 90061 s goes to the last branch: 1 day, 90061 % 86400 = 3661 gives 1 hour, 3661
        // % 3600 = 61 gives 1 minute, so "只剩下1天1小时1分钟". A past date lands in this first branch and
        // Java's truncating division gives a zero or negative minute count.
        if (space <= SECONDS_PER_HOUR) {
            return "只剩下" + (space / 60) + "分钟";
        } else if (space <= SECONDS_PER_DAY) {
            return "只剩下" + (space / SECONDS_PER_HOUR) + "小时" + (space % SECONDS_PER_HOUR / 60)
                    + "分钟";
        } else {
            return "只剩下" + (space / SECONDS_PER_DAY) + "天" + (space % SECONDS_PER_DAY / 3600) + "小时"
                    + ((space % SECONDS_PER_DAY) % 3600) / 60 + "分钟";
        }
    }

    //描述具体的时间多久
    public static String describeTimeElapsed(Date date) {
        // 将日期转化成秒
        long spacetime = date.getTime() / 1000;
        // 将当前日期转化成秒
        long nowtime = (new Date()).getTime() / 1000;
        // 计算差时
        long space = nowtime - spacetime;

        if (space <= SECONDS_PER_HOUR) {
            return (space / 60) + "分钟";
        } else if (space <= SECONDS_PER_DAY) {
            return (space / SECONDS_PER_HOUR) + "小时" + (space % SECONDS_PER_HOUR / 60) + "分钟";
        } else if (space <= 2 * SECONDS_PER_DAY) {
            // The 点 and 分 counts here are the hours and minutes beyond one full day of gap, not a
            // clock time: 90000 s gives 90000 - 86400 = 3600, so "昨天1点0分".
            return "昨天" + ((space - SECONDS_PER_DAY) / 3600) + "点"
                    + ((space - SECONDS_PER_DAY) % 3600) / 60 + "分";
        } else if (space <= 3 * SECONDS_PER_DAY) {
            return "前天" + ((space - 2 * SECONDS_PER_DAY) / 3600) + "点"
                    + ((space - 2 * SECONDS_PER_DAY) % 3600) / 60 + "分";
        } else if (space <= SECONDS_PER_MONTH) {
            return (space / SECONDS_PER_DAY) + "天前" + (space % SECONDS_PER_DAY / 3600) + "点"
                    + ((space % SECONDS_PER_DAY) % 3600) / 60 + "分";
        } else if (space <= SECONDS_PER_YEAR) {
            return (space / SECONDS_PER_MONTH) + "个月" + (space % SECONDS_PER_MONTH / SECONDS_PER_DAY)
                    + "天" + (space % SECONDS_PER_MONTH % SECONDS_PER_DAY / 3600) + "点"
                    + (space % SECONDS_PER_MONTH % SECONDS_PER_DAY % 3600) / 60 + "分前";
        } else {
            // Example: 40000000 s gives 1 year, remainder 8896000 gives 3 months, remainder
            // 1120000 gives 12 days, so "1年前3月12天".
            return (space / SECONDS_PER_YEAR) + "年前" + (space % SECONDS_PER_YEAR / SECONDS_PER_MONTH)
                    + "月" + (space % SECONDS_PER_YEAR % SECONDS_PER_MONTH / SECONDS_PER_DAY) + "天";
        }
    }

    // 获取当前年
    public static String getCurrentYear() {

        return now().get(Calendar.YEAR) + "";
    }

    // 获取当前月
    public static String getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the +1; none of these getters pad with zeros.
        return (now().get(Calendar.MONTH) + 1) + "";
    }

    // 获取当前天
    public static String getCurrentDay() {
        return now().get(Calendar.DATE) + "";
    }

    // 获取当前小时
    public static String getCurrentHour() {
        return now().get(Calendar.HOUR_OF_DAY) + "";
    }

    // 获取当前分钟
    public static String getCurrentMinute() {
        return now().get(Calendar.MINUTE) + "";
    }

    // 获取当前秒
    public static String getCurrentSecond() {
        return now().get(Calendar.SECOND) + "";
    }

    /**
     * Reads the clock directly rather than the shared calendar and pads month and day, e.g.
     * "2014-10-09".
     */
    public static String getTodayDate() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(time));

        return date;
    }

    public static String formatDate(long dateMilliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(dateMilliseconds));

        return date;
    }

    public static String formatTime(long dateMilliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date(dateMilliseconds));

        return time;
    }

    // yyyy-MM-dd
    public static String formatDate(Date date) {
        // Delegates to the long overload, so a null date throws NullPointerException from
        // getTime().
        return formatDate(date.getTime());
    }

    // 消息列表时间：今天为“上午|下午12:34”，其他日期为“10-09 12:34”（毫秒时间）
    public static String formatMessageTime(String milTime) {
        return formatMillisTimeOfDay(milTime);
    }

    // 有效期：2014.10.09（毫秒时间）
    public static String formatValidityDate(String milTime) {
        return formatMillisDate(milTime);
    }

    // 约局时间：2014-10-09 12:34（毫秒时间）
    public static String formatMeetTime(String milTime) {
        return formatMillisDateTime(milTime);
    }

    // 动态发布时间：多久以前（毫秒时间）
    public static String formatActionTime(long dateMilliseconds) {
        // Unlike the three wrappers above it takes a long rather than text, so no number parsing
        // happens before describeTimeAgo.
        return describeTimeAgo(new Date(dateMilliseconds));
    }
}
