/*
 * Date helpers: formatting millisecond or Date values with a new China-locale SimpleDateFormat on
 * each call, the current Unix time in seconds, and a relative "time ago" label.
 */
package com.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String parseToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String parseToString(long millis, String pattern) {
        return parseToString(new Date(millis), pattern);
    }

    /** 当前时间戳（秒） */
    public static long getSecondTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** 距今的相对时间 */
    public static String getTimeDistance(long millis) {
        // Integer division truncates: 90 minutes gives 5,400,000 ms, which is at least HOUR, so
        // 5,400,000 / 3,600,000 = 1 and the label is "1小时前". A future time makes distance negative
        // and lands in the first branch.
        long distance = System.currentTimeMillis() - millis;
        if (distance < MINUTE) {
            return "刚刚";
        } else if (distance < HOUR) {
            return distance / MINUTE + "分钟前";
        } else if (distance < DAY) {
            return distance / HOUR + "小时前";
        } else if (distance < 30 * DAY) {
            return distance / DAY + "天前";
        }
        return parseToString(millis, "yyyy-MM-dd");
    }
}
