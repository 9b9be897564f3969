/*
 * Requests the next page of outlets when the list is scrolled near its end, unless a request is
 * running or the last page has arrived.
 */
package com.zalmefen.connect.offerstabs;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.customviews.EndlessScrollListener;

final class OffersScrollListener extends EndlessScrollListener {
    final AllOffersFragment fragment;

    OffersScrollListener(AllOffersFragment allOffersFragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = allOffersFragment;
    }

    @Override // com.zalmefen.connect.customviews.EndlessScrollListener
    public final void onLoadMore() {
        // The loading flag set by requestStarted and the endOfList flag set by a short page keep
        // this from issuing duplicate or useless requests.
        if (!this.fragment.loading && !this.fragment.endOfList) {
            this.fragment.loadOutlets();
            if (this.fragment.adapter != null) {
                this.fragment.adapter.setLoading(true);
            }
        }
        super.onLoadMore();
    }
}
