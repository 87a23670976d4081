/*
 * Formats a Date with any pattern and parses month text in yyyy-MM form, both under Locale.CHINA.
 */
package com.example.jogging.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转，月份格式 yyyy-MM
 */
public class DateTimeHelper {

    public static String formatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date parseStringToDate(String month) throws ParseException {
        // Yields midnight on the first of that month in the default time zone; text not starting
        // with yyyy-MM throws ParseException.
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month);
    }
}
