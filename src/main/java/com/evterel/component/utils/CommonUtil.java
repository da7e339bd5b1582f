/*
 * Formats with DecimalFormat rounding half up in the default locale; "0.##" drops zero decimals,
 * so 12.0 gives "12" and 12.126 gives "12.13".
 */
package com.evterel.component.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Money texts: d2s(12.5) is "12.5", d2s(12.5, "0.00") is "12.50".
 */
public class CommonUtil {
    public static String d2s(double d) {
        return d2s(d, "0.##");
    }

    public static String d2s(double d, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }
}
