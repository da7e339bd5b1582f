/*
 * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the system has no
 * such resource, because getIdentifier gives 0 then.
 */
package com.evterel.component.utils;

import android.content.Context;

/**
 * The status bar's height.
 */
public class UIStatusBarHelper {
    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
