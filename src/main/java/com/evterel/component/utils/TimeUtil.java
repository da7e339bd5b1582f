/*
 * Turns epoch milliseconds into text with a SimpleDateFormat pattern, in the device's default time
 * zone.
 */
package com.evterel.component.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class TimeUtil {
    public static String getTime(String pattern, long millis) {
        // Builds a new formatter on each call, so callers share no formatter state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String YearMonHm(long millis) {
        return getTime("yyyy-MM-dd HH:mm", millis);
    }
}
