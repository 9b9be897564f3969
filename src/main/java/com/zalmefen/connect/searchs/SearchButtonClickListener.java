/*
 * Searches when the input has text and shows suggestions when it is empty.
 */
package com.zalmefen.connect.searchs;

import android.view.View;

/**
 * Callback class for searching or showing suggestions on click
 */
final class SearchButtonClickListener implements View.OnClickListener {
    private final ActivityOutletsSearch search;
    SearchButtonClickListener(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final void onClick(View view) {
        // The text is trimmed first, so input of only spaces counts as empty and shows
        // suggestions.
        if (!this.search.searchInput.getText().toString().trim().equalsIgnoreCase("")) {
            this.search.performSearch();
        } else {
            this.search.showSuggestions();
        }
    }
}
