/*
 * Feeds the shared-offers request result into SharedOffersFragment: it drives the swipe-refresh
 * spinner and directly replaces the fragment's offer list, empty-view state and adapter data.
 */
package com.zalmefen.connect.accountinfo;

import android.view.View;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult;

final class SharedOffersRequestListener extends RequestListener {
    final SharedOffersFragment fragment;


    SharedOffersRequestListener(final SharedOffersFragment sharedOffersFragment) {
        super();
        this.fragment = sharedOffersFragment;
    }

    @Override
    public void requestStarted() {
        fragment.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void requestCompleted(final Object result) {
        try {
            // The spinner stops first, so it ends even when the cast or model lookups below throw
            // and the catch only logs.
            fragment.swipeRefresh.setRefreshing(false);
            ModelReceivedOffersApiResult model = (ModelReceivedOffersApiResult) result;
            fragment.sharedOffers = model.getResults().getSharedOffers();
            if (fragment.sharedOffers.size() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            fragment.adapter.setHistory(fragment.sharedOffers);
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestEndedWithError(final VolleyError error) {
        fragment.swipeRefresh.setRefreshing(false);
        // Errors show the empty view without clearing the adapter, so its earlier data is kept.
        fragment.emptyView.setVisibility(View.VISIBLE);
    }
}
