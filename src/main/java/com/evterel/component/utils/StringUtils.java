package com.evterel.component.utils;

/**
 * Blank checks: null, empty or only whitespace is blank.
 */
public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
