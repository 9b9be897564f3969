/*
 * Loads the next page of the outlet list when scrolling reaches the end, unless a load is already
 * running or the last page has been loaded; the loading indicator is shown before the request
 * starts.
 */
package com.zalmefen.connect.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.customviews.EndlessScrollListener;

final class OutletListScrollListener extends EndlessScrollListener {
    final OutletListFragment fragment;

    OutletListScrollListener(OutletListFragment fragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        if (!this.fragment.loading && !this.fragment.lastPageLoaded) {
            this.fragment.showLoading();
            this.fragment.loadNextPage();
        }
        super.onLoadMore();
    }
}
