/*
 * Reacts to page switches in the favourites pager: page 0 refreshes the favourites list and logs a
 * favourites event, and any other page logs a pinged event.
 */
package com.zalmefen.connect.fragments;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;

final class FavouritesPageChangeListener implements ViewPager.OnPageChangeListener {
    final FavouritesPagerFragment fragment;

    FavouritesPageChangeListener(FavouritesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Every index other than 0 counts as the pinged page, so a third page would also be logged
        // as pinged.
        if (i == 0) {
            fragment.favouritesFragment.refresh();
            AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Favourites", "select_favourites", true);
            return;
        }
        AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Favourites", "select_pinged", true);
    }
}
