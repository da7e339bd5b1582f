/*
 * Scales each ViewPager page by its offset from the centre: 1 at position 0, falling linearly to
 * 0.85 at ±1 and staying 0.85 beyond that.
 */
package com.evterel.component.widget.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one to 85%.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // For example, position 0.5 gives 0.85 + 0.15 × 0.5 = 0.925.
        float scale = position < -1 || position > 1 ? MIN_SCALE
                : MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
