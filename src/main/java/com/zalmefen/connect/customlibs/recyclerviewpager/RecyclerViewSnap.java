package com.zalmefen.connect.customlibs.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that pages through its items and reports the page it settles on. Snapping itself
 * comes from a SnapHelper the caller attaches.
 */
public class RecyclerViewSnap extends RecyclerView {

    public interface PageChangeListener {
        void onPageChanged(int page);
    }

    public PageChangeListener pageChangeListener;
    private int currentPage;

    public RecyclerViewSnap(Context context) {
        super(context);
    }

    public RecyclerViewSnap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewSnap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When scrolling stops, the first fully shown item is the page; if none is fully shown, the
     * first visible one is. The listener hears only a page different from the last one reported.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int page = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (page == NO_POSITION) {
            page = layoutManager.findFirstVisibleItemPosition();
        }
        if (page != NO_POSITION && page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page);
            }
        }
    }
}
