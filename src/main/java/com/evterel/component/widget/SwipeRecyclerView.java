/*
 * A vertical LinearLayout holding a SwipeRefreshLayout around a RecyclerView, with a text footer
 * below. Pulling down calls onRefresh. Scrolling down to the end calls onLoadMore once, then waits
 * for complete() before it can ask again. The owner supplies the layout manager, the adapter and
 * the listener. When the data runs out, the owner turns load-more off and shows the footer.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView with pull-to-refresh and load-more at the end of the list. complete() ends
 * either; onNoMore shows a closing text under the list while load-more is off.
 */
public class SwipeRecyclerView extends LinearLayout {

    /** Refresh and load-more requests. */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footer;
    private OnLoadListener listener;
    /**
     * On by default; while false, scrolling never asks for more.
     */
    private boolean loadMoreEnable = true;
    /**
     * Set when onLoadMore is called and cleared only by complete(), which keeps load-more to one
     * request at a time.
     */
    private boolean loadingMore;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the refresh area take all the space the footer does not use.
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // These padding values are raw pixels, not dp.
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 needs a real downward scroll, so a list too short to scroll never asks
                // for more. canScrollVertically(1) being false means the end of the list is
                // reached.
                if (dy > 0 && loadMoreEnable && !loadingMore && !refreshLayout.isRefreshing()
                        && listener != null && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or a load-more. */
    public void complete() {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Turning load-more off leaves the footer as it is; onNoMore is what shows it.
        if (enable) footer.setVisibility(GONE);
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    /** true shows the refresh sign and asks the listener to refresh. */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        // Calls onRefresh here because setting the spinner from code does not trigger the refresh
        // listener.
        if (refreshing && listener != null) listener.onRefresh();
    }

    public void onNoMore(String text) {
        footer.setText(text);
        footer.setVisibility(VISIBLE);
    }
}
