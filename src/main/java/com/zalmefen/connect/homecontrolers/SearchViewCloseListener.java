/*
 * Search-view close listener that makes the home fragment's search container visible again.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;

import androidx.appcompat.widget.SearchView;

final class SearchViewCloseListener implements SearchView.OnCloseListener {
    final HomeFragment fragment;

    SearchViewCloseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onClose() {
        this.fragment.searchContainer.setVisibility(View.VISIBLE);
        // Returning false lets SearchView carry out its default close behaviour as well.
        return false;
    }
}
