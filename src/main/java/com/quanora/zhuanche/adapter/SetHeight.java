package com.quanora.zhuanche.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class SetHeight {

    /**
     * Height is the sum of the row heights plus one divider between each pair of rows. Three 50 px
     * rows with a 1 px divider give 152 px; no rows give 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, BaseAdapter adapter) {
        int i = 0;
        int totalHeight = 0;
        if (adapter != null) {
            while (i < adapter.getCount()) {
                // No convertView is passed, so every row is newly created just to be measured.
                View listItem = adapter.getView(i, null, listView);
                // MeasureSpec value 0 means UNSPECIFIED, so each row reports its unconstrained
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                i++;
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)) + totalHeight;
            listView.setLayoutParams(params);
        }
    }
}
