/*
 * A FrameLayout that switches between its inflated children and a ProgressBar it adds itself.
 * setStatus walks every child: the bar is visible only for STATUS_LOADING. While loading, the
 * other children are made INVISIBLE rather than GONE, so they keep their place in the layout.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows either its content (STATUS_CONTENT) or a loading sign in its place (STATUS_LOADING).
 */
public class MultiStateView extends FrameLayout {
    public static final int STATUS_CONTENT = 10001;
    public static final int STATUS_LOADING = 10002;
    private final ProgressBar loading;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children, so the bar is the last child and draws above them.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setStatus(int status) {
        boolean isLoading = status == STATUS_LOADING;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == loading ? (isLoading ? VISIBLE : GONE) : (isLoading ? INVISIBLE : VISIBLE));
        }
    }
}
