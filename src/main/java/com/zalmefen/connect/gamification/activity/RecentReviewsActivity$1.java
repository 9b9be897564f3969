package com.zalmefen.connect.gamification.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a review row does nothing.
 */
final class RecentReviewsActivity$1 implements AdapterView.OnItemClickListener {
    final RecentReviewsActivity activity;

    RecentReviewsActivity$1(final RecentReviewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
    }
}
