/*
 * Date helpers for "yyyy-MM-dd" strings: parsing and formatting, and shifting a date or today by
 * days or months through one shared routine. They also count day gaps, name weekdays and compare
 * times to the minute. Parse failures become IllegalArgumentException carrying the bad text.
 */
package com.zalvotix.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期串均为 yyyy-MM-dd（后面可带其它文字）
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static String getCurrentDate(String pattern) {
        return format(pattern).format(new Date());
    }

    public static Date converToDate(String date) {
        try {
            // parse ignores any text after the date.
            return format(DAY).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    public static String converToString(Date date) {
        return format(DAY).format(date);
    }

    private static String addToDate(String date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // A null date means the shift starts from the current moment.
        if (date != null) {
            calendar.setTime(converToDate(date));
        }
        calendar.add(field, amount);
        return converToString(calendar.getTime());
    }

    /** 今天加 days 天 */
    public static String getDateWithDay(int days) {
        return addToDate(null, Calendar.DAY_OF_MONTH, days);
    }

    /** 今天加 months 个月 */
    public static String getDateWithMonth(int months) {
        return addToDate(null, Calendar.MONTH, months);
    }

    /** date 之后 distanceDay 天 */
    public static String getOldDate(String date, int distanceDay) {
        return addToDate(date, Calendar.DAY_OF_MONTH, distanceDay);
    }

    public static String getSpecifiedDayAfter(String date) {
        return addToDate(date, Calendar.DAY_OF_MONTH, 1);
    }

    public static String getSpecifiedDayBefore(String date) {
        return addToDate(date, Calendar.DAY_OF_MONTH, -1);
    }

    /** 两个日期相差的天数 */
    public static int getGapCount(Date startDate, Date endDate) {
        // Rounding absorbs days of 23 or 25 hours. For example, 36 hours gives 1.5, which rounds
        // to 2.
        return (int) Math.round((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /** 星期几：一 … 日 */
    public static String getWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(converToDate(date));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. So Sunday picks the first
        // character "日", and Monday (2) picks substring(1, 2), "一".
        return "日一二三四五六".substring(calendar.get(Calendar.DAY_OF_WEEK) - 1, calendar.get(Calendar.DAY_OF_WEEK));
    }

    /** 比较两个 yyyy-MM-dd HH:mm 时间 */
    public static String timeCompare(String c1, String c2) {
        try {
            int result = format("yyyy-MM-dd HH:mm").parse(c1).compareTo(format("yyyy-MM-dd HH:mm").parse(c2));
            // Returns one of three fixed labels rather than an int.
            return result < 0 ? "c1小于c2" : result == 0 ? "c1相等c2" : "c1大于c2";
        } catch (ParseException e) {
            throw new IllegalArgumentException(c1 + " / " + c2, e);
        }
    }
}
