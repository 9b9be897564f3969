/*
 * Handles the keyboard's search action for the outlet search input, searching on text and showing
 * suggestions when the input is blank.
 */
package com.zalmefen.connect.searchs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Callback class for processing on search action
 */
final class SearchInputActionListener implements TextView.OnEditorActionListener {
    private final ActivityOutletsSearch search;
    SearchInputActionListener(ActivityOutletsSearch activityOutletsSearch) {
        this.search = activityOutletsSearch;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other action ids leaves those actions to the default editor
        // handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // Only whitespace counts as blank. Returning true marks the search action as handled.
        if (!this.search.searchInput.getText().toString().trim().equalsIgnoreCase("")) {
            this.search.performSearch();
        } else {
            this.search.showSuggestions();
        }
        return true;
    }
}
