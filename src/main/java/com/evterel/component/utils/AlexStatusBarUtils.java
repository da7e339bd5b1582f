package com.evterel.component.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Lays a screen under a transparent status bar; the given view (may be null) gets the bar's
 * height as top padding.
 */
public class AlexStatusBarUtils {
    public static void setTransparentStatusBar(Activity activity, View topView) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (topView != null) {
            topView.setPadding(topView.getPaddingLeft(), UIStatusBarHelper.getStatusbarHeight(activity),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
