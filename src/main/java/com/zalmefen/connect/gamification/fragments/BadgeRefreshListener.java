/*
 * Swipe-to-refresh handler for BadgeFragment: each pull gesture reloads the badge list by passing
 * the fragment to its static loadBadges method.
 */
package com.zalmefen.connect.gamification.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class BadgeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BadgeFragment fragment;

    BadgeRefreshListener(final BadgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        BadgeFragment.loadBadges(this.fragment);
    }
}
