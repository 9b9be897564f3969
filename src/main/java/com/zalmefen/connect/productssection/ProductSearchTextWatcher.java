package com.zalmefen.connect.productssection;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Callback class for processing on text changed listener
 */
final class ProductSearchTextWatcher implements TextWatcher {
    private final ProductsSectionFragment fragment;
    ProductSearchTextWatcher(ProductsSectionFragment productsSectionFragment) {
        this.fragment = productsSectionFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s2, int start, int before, int count) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke. Android's Filter runs asynchronously and drops pending
        // requests that have not started, so fast typing applies only the latest text.
        this.fragment.adapter.getFilter().filter(s);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
