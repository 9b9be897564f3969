/*
 * Swipe-to-refresh handler for LevelFragment: each pull gesture reloads the level list through the
 * fragment's static loadLevels method, passing the fragment itself.
 */
package com.zalmefen.connect.gamification.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class LevelRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LevelFragment fragment;

    LevelRefreshListener(final LevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        LevelFragment.loadLevels(this.fragment);
    }
}
