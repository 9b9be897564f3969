/*
 * Lists one section's products and narrows them as the user types. newInstance stores the product
 * list in the arguments, and onCreateView reads it back into a ProductListAdapter. A
 * ProductSearchTextWatcher passes each text change to that adapter's filter.
 */
package com.zalmefen.connect.productssection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.ProductListAdapter;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

/**
 * One product section: its products, narrowed by name as the search box is typed in.
 */
public class ProductsSectionFragment extends Fragment {
    private static final String ARG_PRODUCTS = "products";
    /**
     * Package-visible so the text watcher can reach the adapter and the click listener can focus
     * the search box.
     */
    EditText searchBox;
    ProductListAdapter adapter;

    public static ProductsSectionFragment newInstance(ArrayList<ModelProductsApiResult.Product> products) {
        ProductsSectionFragment fragment = new ProductsSectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCTS, products);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_section, container, false);
        searchBox = view.findViewById(R.id.et_search_products);
        searchBox.addTextChangedListener(new ProductSearchTextWatcher(this));
        // A tap anywhere on the search row moves focus into the box, not only a tap on the field
        // itself.
        view.findViewById(R.id.layout_search_products).setOnClickListener(new SearchBoxFocusClickListener(this));
        RecyclerView list = view.findViewById(R.id.recycler_products);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The unchecked cast matches the list type that newInstance stored; the suppression on the
        // method covers it.
        adapter = new ProductListAdapter(getActivity(), (ArrayList<ModelProductsApiResult.Product>) requireArguments().getSerializable(ARG_PRODUCTS));
        list.setAdapter(adapter);
        return view;
    }
}
