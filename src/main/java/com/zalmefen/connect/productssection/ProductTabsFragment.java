package com.zalmefen.connect.productssection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adapters.ProductSectionsAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.fmlentertainer.R;

/**
 * The products on sale, opened by the productslist deep link: one tab per product section, each
 * a searchable list of its products.
 */
public class ProductTabsFragment extends Fragment {
    ProgressBar progressBar;
    ProductSectionsAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_tabs, container, false);
        progressBar = view.findViewById(R.id.progressbar_products);
        viewPager = view.findViewById(R.id.pager_products);
        tabLayout = view.findViewById(R.id.tabs_products);
        ApiRequests.loadProducts(new ProductTypesRequestListener(this));
        return view;
    }

    /** The selected section's tab in the brand colour, the others grey. */
    static void highlightTabs(ProductTabsFragment fragment) {
        int selected = ContextCompat.getColor(fragment.requireContext(), R.color.app_branding_color);
        fragment.tabLayout.setTabTextColors(ContextCompat.getColor(fragment.requireContext(), R.color.color_grey), selected);
        fragment.tabLayout.setSelectedTabIndicatorColor(selected);
    }
}
