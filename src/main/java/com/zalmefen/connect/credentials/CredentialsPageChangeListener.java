/*
 * Reports which credentials page the user lands on to the Adjust analytics handler, ignoring
 * scroll progress and scroll-state changes.
 */
package com.zalmefen.connect.credentials;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AdjustAnalyticsHandler;

final class CredentialsPageChangeListener
        implements ViewPager.OnPageChangeListener {

    final CredentialsFragmentActivity activity;

    CredentialsPageChangeListener(CredentialsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        // Pages 0 and 1 each log their own event token, and the early return keeps page 0 from
        // reaching the page-1 check; any other index logs nothing.
        if (i == 0) {
            AdjustAnalyticsHandler.logEvent("a26dno");
            return;
        }
        if (i == 1) {
            AdjustAnalyticsHandler.logEvent("nvhkhu");
        }
    }

}
