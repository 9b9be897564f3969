/*
 * Fetches the next page of all offers when the list scrolls near its end, and loads images for the
 * rows on screen.
 */
package com.zalmefen.connect.searchs;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.customviews.EndlessScrollListener;

/**
 * Callback class for processing on scroll listener
 * @see EndlessScrollListener
 */
final class AllOffersScrollListener extends EndlessScrollListener {
    private final ActivityAllOffers offers;
    AllOffersScrollListener(ActivityAllOffers activityAllOffers, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.offers = activityAllOffers;
    }

    @Override
    public final void onLoadMore() {
        // Both calls are skipped while a fetch is running or after the last page; the base
        // onLoadMore runs afterwards in every case.
        if (!this.offers.isLoading && !this.offers.isLastPage) {
            this.offers.fetchOffers();
            ActivityAllOffers.loadVisibleImages(this.offers);
        }
        super.onLoadMore();
    }
}
