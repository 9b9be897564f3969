/*
 * Keeps the fragment's search query up to date as the text changes and acts on it when the user
 * submits.
 */
package com.zalmefen.connect.homecontrolers;

import androidx.appcompat.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final HomeFragment fragment;

    SearchQueryListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // searchQuery holds the last text seen by onQueryTextChange. An empty query resets the
        // search instead of running one.
        if (this.fragment.searchQuery.equals("")) {
            this.fragment.resetSearch();
        } else {
            HomeFragment.runSearch(this.fragment);
        }
        // Returning true tells SearchView that the submit was handled, so it runs no default
        // action.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Keeps the query that a submit runs.
        this.fragment.searchQuery = newText;
        // Returning false leaves SearchView's default handling of text changes in place.
        return false;
    }
}
