/*
 * Loads further pages of products as the list scrolls near its end. EndlessScrollListener triggers
 * it from a LinearLayoutManager, and it reads the paginated fragment's isLoading and isLastPage
 * flags.
 */
package com.zalmefen.connect.productssection;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.customviews.EndlessScrollListener;

/**
 * Callback class for processing on scroll listener
 */
final class ProductsLoadMoreListener extends EndlessScrollListener {
    private final PaginatedProductsFragment fragment;
    ProductsLoadMoreListener(PaginatedProductsFragment paginatedProductsFragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = paginatedProductsFragment;
    }

    @Override
    public final void onLoadMore() {
        super.onLoadMore();
        // Guards against overlapping requests and requests past the final page; the base
        // onLoadMore still runs first on every call.
        if (!this.fragment.isLoading && !this.fragment.isLastPage) {
            this.fragment.loadNextPage();
        }
    }
}
