/*
 * Converts with the display density.
 */
package com.evterel.component.utils;

import android.content.Context;

/**
 * dp to px and the screen width.
 */
public class DensityUtil {
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // then 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
