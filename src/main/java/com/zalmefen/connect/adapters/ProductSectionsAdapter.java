/*
 * Pages through product sections, one ProductsSectionFragment per section built from that
 * section's products, with the section title as the tab title; every fragment returned by
 * instantiateItem is also appended to the public fragments list.
 */
package com.zalmefen.connect.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.productssection.ProductsSectionFragment;

import java.util.ArrayList;

public final class ProductSectionsAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private ArrayList<ModelProductsApiResult.ProductsInfo> sections;

    /**
     * Grows on each instantiateItem call, so a page that is instantiated again appears in the list
     * again.
     */
    public ArrayList<ProductsSectionFragment> fragments = new ArrayList<>();

    public ProductSectionsAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<ModelProductsApiResult.ProductsInfo> sections) {
        super(fm);
        this.sections = sections;
    }

    @Override
    public final Fragment getItem(int position) {
        return ProductsSectionFragment.newInstance(sections.get(position).getProducts());
    }

    @Override
    public final int getCount() {
        // A null section list means no pages, so getItem and getPageTitle are never asked for a
        // position.
        return sections != null ? sections.size() : 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        try {
            ProductsSectionFragment fragment = (ProductsSectionFragment) super.instantiateItem(container, position);
            fragments.add(fragment);
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return sections.get(position).getSectionTitle();
    }
}
