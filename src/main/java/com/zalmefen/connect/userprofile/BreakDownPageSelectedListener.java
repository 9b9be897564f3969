/*
 * Logs an analytics event under "Savings Breakdown" each time a page of the breakdown pager is
 * selected, using the container activity as context; the scroll callbacks do nothing.
 */
package com.zalmefen.connect.userprofile;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;

final class BreakDownPageSelectedListener implements ViewPager.OnPageChangeListener {
    final ActivityBreakDownContainer container;

    BreakDownPageSelectedListener(ActivityBreakDownContainer container) {
        this.container = container;
    }

    @Override
    public final void onPageScrollStateChanged(int statuse) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Page 0 logs select_savings; every other index, such as 1, logs select_redemptions.
        if (position == 0) {
            AnalyticsEventJsonHandler.logEvent(this.container, "Savings Breakdown", "select_savings", true);
        } else {
            AnalyticsEventJsonHandler.logEvent(this.container, "Savings Breakdown", "select_redemptions", true);
        }
    }
}
