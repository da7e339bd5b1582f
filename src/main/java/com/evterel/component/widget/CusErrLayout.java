/*
 * A FrameLayout holding a single centred TextView, whose text is set from a string resource.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * The hint shown in place of an empty list or a failed load.
 */
public class CusErrLayout extends FrameLayout {
    private final TextView text;

    public CusErrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Wrap-content size with centre gravity keeps the text in the middle of whatever size the
        // layout is given.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(@StringRes int res) {
        text.setText(res);
    }
}
