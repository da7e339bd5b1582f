/*
 * Lays out the adapter's views in one horizontal LinearLayout inside the scroll view and keeps one
 * of them centred. setCurrentIndex scrolls the chosen view's centre to the middle and tells the
 * listener. A finished drag picks the view whose centre lies nearest the middle and goes the same
 * way. onLayout pads the row by half the spare width so the end views can reach the middle too.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evterel.common.adapter.HorizontalAdapter;

/**
 * A sideways row of the adapter's views that centres one of them: the given index, or after a
 * drag the one nearest the middle; the listener hears the centred index.
 */
public class AutoCenterHorizontalScrollView extends HorizontalScrollView {

    public interface OnSelectChangeListener {
        void onSelectChange(int selectPosition);
    }

    private final LinearLayout container;
    private OnSelectChangeListener listener;
    private int currentIndex;

    public AutoCenterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(HorizontalAdapter adapter) {
        // Rebuilds all views from the adapter; currentIndex keeps its old value.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, container));
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentIndex(int index) {
        // Out-of-range indices are ignored, including every index on an empty row. An in-range
        // index notifies the listener even when it is already current.
        if (index < 0 || index >= container.getChildCount()) return;
        currentIndex = index;
        scrollToCurrent();
        if (listener != null) listener.onSelectChange(index);
    }

    /** After layout, when the views have their places. */
    private void scrollToCurrent() {
        // Scrolls so the child's centre meets the view's middle: in a 1000-wide view, a child from
        // 900 to 1100 has centre 1000, so the scroll goes to 500.
        post(() -> smoothScrollTo(center(container.getChildAt(currentIndex)) - getWidth() / 2, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // room on both sides, so the first and the last view can be centred too
        if (container.getChildCount() > 0) {
            // Based on the first view's width: a 1080-wide view with a 600-wide first card gets
            // 240 on each side.
            int pad = Math.max(0, (getWidth() - container.getChildAt(0).getWidth()) / 2);
            // Padding is set only when the value differs, so a repeated layout pass does not
            // request yet another one.
            if (container.getPaddingLeft() != pad) {
                container.setPadding(pad, 0, pad, 0);
                scrollToCurrent();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int middle = getScrollX() + getWidth() / 2;
            int nearest = 0;
            // The strict less-than keeps the lower index on a tie. With no children, nearest stays
            // 0 and setCurrentIndex ignores it.
            for (int i = 1; i < container.getChildCount(); i++) {
                if (Math.abs(center(container.getChildAt(i)) - middle)
                        < Math.abs(center(container.getChildAt(nearest)) - middle)) {
                    nearest = i;
                }
            }
            setCurrentIndex(nearest);
        }
        return handled;
    }

    private static int center(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }
}
