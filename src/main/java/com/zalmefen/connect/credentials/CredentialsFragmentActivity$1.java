package com.zalmefen.connect.credentials;

import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AdjustAnalyticsHandler;

/**
 * Only page selection is tracked; the scroll callbacks are left empty.
 */
final class CredentialsFragmentActivity$1
        implements ViewPager.OnPageChangeListener {

    final CredentialsFragmentActivity this$0;

    CredentialsFragmentActivity$1(CredentialsFragmentActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    /**
     * Logs an Adjust event only for pages 0 and 1; any other page index logs nothing.
     */
    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            AdjustAnalyticsHandler.logEvent("a26dno");
            return;
        }
        if (i == 1) {
            AdjustAnalyticsHandler.logEvent("nvhkhu");
        }
    }

}
