package com.zalmefen.connect.productssection;

import android.view.View;

/**
 * Callback class for focusing the search box on click
 */
final class ProductsSectionFragment$2 implements View.OnClickListener {
    private final ProductsSectionFragment fragment;
    ProductsSectionFragment$2(ProductsSectionFragment productsSectionFragment) {
        this.fragment = productsSectionFragment;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the view moves focus into the search box.
        this.fragment.searchBox.requestFocus();
    }
}
