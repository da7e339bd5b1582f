/*
 * Gives each cell of a spanCount-column RecyclerView grid its margins: for every child,
 * getItemOffsets reads the adapter position and derives the row and column from it.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.utils.DensityUtil;

/**
 * Spacing of the home business grid: a gap between cells and around the grid, for spanCount
 * columns.
 */
public class BusinessDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public BusinessDecoration(Context context, int spanCount) {
        // Converts 8 dp to pixels once, so every offset below is in this device's pixels.
        this.space = DensityUtil.dp2px(context, 8);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the first row (positions 0 to spanCount-1) gets a top gap; every other row gets its
        // top gap from the bottom of the row above.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
        // Edge columns get the full gap and inner sides get half, so two neighbours' halves add up
        // to one gap; e.g. spanCount 4, space 16: position 5 is column 1, so left 8 and right 8.
        outRect.left = position % spanCount == 0 ? space : space / 2;
        outRect.right = position % spanCount == spanCount - 1 ? space : space / 2;
    }
}
