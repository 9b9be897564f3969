/*
 * Handles the product detail request for a ProductDetailFragment by writing straight to the
 * fragment's views. A successful response is handed to the fragment's static showProductDetail. On
 * both success and error paths the progress bar is hidden if it exists. Only the error path
 * reveals the error view.
 */
package com.zalmefen.connect.productssection;

import android.view.View;

import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelProductDetailResponce;

/**
 * Callback class for processing the product detail request
 */
final class ProductDetailRequestListener extends RequestListener {
    private final ProductDetailFragment fragment;
    ProductDetailRequestListener(ProductDetailFragment productDetailFragment) {
        this.fragment = productDetailFragment;
    }

    @Override
    public final void requestCompleted(Object responce) {
        ProductDetailFragment productDetailFragment;
        // A null response is treated as success with nothing to show: no detail is rendered and
        // the error view is left as it was.
        if (responce != null) {
            ModelProductDetailResponce productDetailResponse = (ModelProductDetailResponce) responce;
            productDetailFragment = this.fragment;
            ProductDetailFragment.showProductDetail(productDetailFragment, productDetailResponse.getData());
        }
        // Runs whether or not the response was null, so the spinner is always hidden once the
        // request completes.
        productDetailFragment = this.fragment;
        if (productDetailFragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void requestEndedWithErrorResponce(ModelErrorResponce responce) {
        // Both views are null-checked because they may not exist when the callback arrives.
        if (this.fragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        if (this.fragment.errorView != null) {
            this.fragment.errorView.setVisibility(View.VISIBLE);
        }
    }
}
