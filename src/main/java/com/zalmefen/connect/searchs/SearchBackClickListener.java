package com.zalmefen.connect.searchs;

import android.view.View;

import com.zalmefen.connect.common.AppUtils;

/**
 * Callback class for hiding the keyboard and going back on click
 */
final class SearchBackClickListener implements View.OnClickListener {
    private final ActivityOutletsSearch search;
    SearchBackClickListener(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden before leaving the screen.
        AppUtils.hideKeyboard(this.search);
        this.search.onBackPressed();
    }
}
