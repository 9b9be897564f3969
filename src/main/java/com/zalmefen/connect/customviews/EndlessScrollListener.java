package com.zalmefen.connect.customviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore while the list is scrolled forward and its last rows are on screen. Subclasses
 * keep their own loading and last-page flags, because this fires on every such scroll step.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // onScrolled also runs with 0, 0 after a layout; only a real forward scroll counts.
        if (dx <= 0 && dy <= 0) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - 1 - VISIBLE_THRESHOLD) {
            onLoadMore();
        }
    }

    public void onLoadMore() {
    }
}
