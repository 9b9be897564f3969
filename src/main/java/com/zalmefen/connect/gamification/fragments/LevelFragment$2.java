package com.zalmefen.connect.gamification.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler for the level list.
 */
final class LevelFragment$2 implements SwipeRefreshLayout.OnRefreshListener {
    final LevelFragment fragment;

    LevelFragment$2(final LevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Every swipe reloads the levels through the fragment's static loader.
        LevelFragment.loadLevels(this.fragment);
    }
}
