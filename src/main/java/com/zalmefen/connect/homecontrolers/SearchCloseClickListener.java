/*
 * Click listener that hides the home fragment's search container; SearchViewCloseListener shows it
 * again.
 */
package com.zalmefen.connect.homecontrolers;

import android.view.View;

final class SearchCloseClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    SearchCloseClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.searchContainer.setVisibility(View.GONE);
    }
}
