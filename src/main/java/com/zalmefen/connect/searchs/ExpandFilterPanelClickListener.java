/*
 * Hides the soft keyboard and then fully expands the outlet search's sliding filter panel on
 * click.
 */
package com.zalmefen.connect.searchs;

import android.view.View;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;

/**
 * Callback class for expanding the sliding panel on click
 */
final class ExpandFilterPanelClickListener implements View.OnClickListener {
    private final ActivityOutletsSearch search;
    ExpandFilterPanelClickListener(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is closed first so it does not stay open over the expanded panel.
        AppUtils.hideKeyboard(this.search);
        this.search.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
