package com.zalmefen.connect.adapters;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.productssection.ProductDetailFragment;
import com.zalmefen.connect.productssection.PaginatedProductsFragment;

/**
 * Custom pager adapter to display the content of each of the product
 */
public final class ProductsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private CharSequence[] titles;
    private ModelProductsApiResult.Product product;
    private String sectionKey;

    public ProductsPagerAdapter(androidx.fragment.app.FragmentManager fm, CharSequence[] titles, ModelProductsApiResult.Product product, String sectionKey) {
        super(fm);
        this.titles = titles;
        this.product = product;
        this.sectionKey = sectionKey;
    }

    /**
     * Position 0 is the product detail page. Every other position is a paginated products page,
     * created with null as its last argument.
     */
    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            return ProductDetailFragment.newInstance(product, sectionKey);
        } else {
            return PaginatedProductsFragment.newInstance(product, sectionKey, null);
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The page count comes from titles, so titles needs one entry per page; getPageTitle indexes it directly.
     */
    @Override
    public final int getCount() {
        return titles.length;
    }
}
