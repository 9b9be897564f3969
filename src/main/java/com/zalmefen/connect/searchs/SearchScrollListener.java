/*
 * Loads more outlet results when the search list scrolls near its end, reading the activity's
 * isLoading and isLastPage flags.
 */
package com.zalmefen.connect.searchs;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.customviews.EndlessScrollListener;

/**
 * Callback class for processing on last item visibility to load more
 */
final class SearchScrollListener extends EndlessScrollListener {
    private final ActivityOutletsSearch search;
    SearchScrollListener(ActivityOutletsSearch activityOutletsSearch, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.search = activityOutletsSearch;
    }

    @Override
    public final void onLoadMore() {
        // While a load is running or after the last page both calls are skipped; otherwise
        // loadNextPage runs before loadMoreOutlets, and the base onLoadMore always runs last.
        if (!(this.search.isLoading || this.search.isLastPage)) {
            this.search.loadNextPage();
            ActivityOutletsSearch.loadMoreOutlets(this.search);
        }
        super.onLoadMore();
    }
}
