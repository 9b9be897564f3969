/*
 * RecentReviewsActivity attaches this listener to its review list. It keeps that activity, but its
 * click handler has an empty body.
 */
package com.zalmefen.connect.gamification.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a review row does nothing.
 */
final class ReviewItemClickListener implements AdapterView.OnItemClickListener {
    final RecentReviewsActivity activity;

    ReviewItemClickListener(final RecentReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
    }
}
