/*
 * Moves focus to the products section's search box whenever the clicked view is tapped.
 */
package com.zalmefen.connect.productssection;

import android.view.View;

/**
 * Callback class for focusing the search box on click
 */
final class SearchBoxFocusClickListener implements View.OnClickListener {
    private final ProductsSectionFragment fragment;
    SearchBoxFocusClickListener(ProductsSectionFragment productsSectionFragment) {
        this.fragment = productsSectionFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.searchBox.requestFocus();
    }
}
