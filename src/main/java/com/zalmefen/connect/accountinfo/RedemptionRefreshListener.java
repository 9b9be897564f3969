/*
 * Lets a swipe gesture on RedemptionFragment show its refresh spinner and reload the redemption
 * list through the fragment's loadRedemptions.
 */
package com.zalmefen.connect.accountinfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class RedemptionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RedemptionFragment fragment;

    RedemptionRefreshListener(RedemptionFragment redemptionFragment) {
        this.fragment = redemptionFragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeRefresh.setRefreshing(true);
        fragment.loadRedemptions();
    }
}
