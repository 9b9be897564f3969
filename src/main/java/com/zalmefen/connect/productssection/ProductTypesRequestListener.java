/*
 * Loads the product type list for ProductTabsFragment and builds its tabs. requestStarted shows
 * the progress bar, and both completion and error hide it. On completion, if the fragment is still
 * attached, a product_listing analytics event is logged. The returned ProductsInfo list then
 * becomes a new ProductSectionsAdapter on the view pager, with the tab layout linked to it. The
 * fragment's adapter field is replaced on every successful load.
 */
package com.zalmefen.connect.productssection;

import android.view.View;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.ProductSectionsAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelProductsApiResult;

import java.util.ArrayList;

/**
 * Callback class for processing on request listener
 */
final class ProductTypesRequestListener extends RequestListener {
    private final ProductTabsFragment fragment;
    ProductTypesRequestListener(ProductTabsFragment productTabsFragment) {
        this.fragment = productTabsFragment;
    }

    @Override
    public final void requestStarted() {
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void requestCompleted(Object responce) {
        ProductTabsFragment productTabsFragment = this.fragment;
        if (productTabsFragment.progressBar != null) {
            this.fragment.progressBar.setVisibility(View.GONE);
        }
        // Skips all UI and analytics work once the fragment has no activity or is no longer added,
        // because getChildFragmentManager and the views need an attached fragment.
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            final String productCategoryListingEvent = "product_listing";
            // Logged before the response is checked, so it is recorded even when the result or its
            // data is null.
            AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Product", productCategoryListingEvent, false);
            ModelProductsApiResult result = (ModelProductsApiResult) responce;
            // The result, its data or its product list can each be null; any of these leaves the
            // pager and tabs unchanged.
            if (!(result == null || result.getData() == null || result.getData().getProductsInfo() == null)) {
                ArrayList<ModelProductsApiResult.ProductsInfo> types = result.getData().getProductsInfo();
                ProductTabsFragment productTabsFragment2 = this.fragment;
                productTabsFragment2.adapter = new ProductSectionsAdapter(productTabsFragment2.getChildFragmentManager(), types);
                this.fragment.viewPager.setAdapter(this.fragment.adapter);
                this.fragment.tabLayout.setupWithViewPager(this.fragment.viewPager);
                // The limit equals the number of types, so with 4 types the pager keeps all 4
                // pages around instead of rebuilding them on swipe.
                this.fragment.viewPager.setOffscreenPageLimit(types.size());
                // With a single type the tab strip is not made visible here; only 2 or more types
                // show it.
                if (types.size() > 1) {
                    this.fragment.tabLayout.setVisibility(View.VISIBLE);
                }
                ProductTabsFragment.highlightTabs(this.fragment);
            }
        }
    }

    @Override
    public final void requestEndedWithError(VolleyError error) {
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
