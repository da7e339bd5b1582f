package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The car-type pager of the order panel (a plain ViewPager).
 */
public class TypeViewPager extends ViewPager {
    public TypeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
