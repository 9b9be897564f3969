/*
 * Lists a product's merchants a page at a time: onCreateView sets up the list and loads the first
 * page, a ProductsLoadMoreListener on the scroll is given this fragment and its layout manager,
 * and loadNextPage appends each reply to the adapter's merchants. isLoading and isLastPage hold
 * the paging state. A tapped row becomes a bare ModelMerchant that opens the merchant detail
 * screen.
 */
package com.zalmefen.connect.productssection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantRecyclerAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelProductMerchantItem;
import com.zalmefen.connect.models.ModelProductMerchantsApiResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchants whose offers a product holds, a page at a time as the list is scrolled; a merchant
 * opens its detail.
 */
public class PaginatedProductsFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {
    /**
     * Both the number of merchants requested per page and the size below which a reply counts as
     * the last page.
     */
    static final int PAGE_SIZE = 20;
    private static final String ARG_PRODUCT = "product";
    private static final String ARG_PRODUCT_ID = "product_id";
    private static final String ARG_PRODUCT_SKU = "product_sku";
    /**
     * Set when a request starts, cleared when its reply or a network error arrives.
     */
    boolean isLoading;
    /**
     * Set once a page comes back short or empty, and never reset in this class.
     */
    boolean isLastPage;
    private MerchantRecyclerAdapter adapter;
    private ProgressBar progressBar;

    /** The merchants of the product given, or else of productId, or else of productSku. */
    public static PaginatedProductsFragment newInstance(ModelProductsApiResult.Product product, String productId, String productSku) {
        PaginatedProductsFragment fragment = new PaginatedProductsFragment();
        Bundle args = new Bundle();
        // All three go into the arguments even when null, and loadNextPage passes them unchanged
        // to the request.
        args.putSerializable(ARG_PRODUCT, product);
        args.putString(ARG_PRODUCT_ID, productId);
        args.putString(ARG_PRODUCT_SKU, productSku);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paginated_products, container, false);
        progressBar = view.findViewById(R.id.progressbar_product_merchants);
        RecyclerView list = view.findViewById(R.id.recycler_product_merchants);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new MerchantRecyclerAdapter(getActivity());
        adapter.merchants = new ArrayList<>();
        list.setAdapter(adapter);
        list.addOnScrollListener(new ProductsLoadMoreListener(this, layoutManager));
        list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
        // The first page is requested while the view is still being built, so progressBar and
        // adapter must be assigned above this call.
        loadNextPage();
        return view;
    }

    void loadNextPage() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = requireArguments();
        // The offset is the count already loaded: after two full pages it is 40, so the third
        // request asks for 20 merchants from offset 40.
        ApiRequests.loadProductMerchants((ModelProductsApiResult.Product) args.getSerializable(ARG_PRODUCT), args.getString(ARG_PRODUCT_ID),
                args.getString(ARG_PRODUCT_SKU), PAGE_SIZE, adapter.merchants.size(), new RequestListener() {
            @Override
            public void requestCompleted(Object response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // A reply of any other type is treated as no data, which ends paging.
                List<ModelProductMerchantItem> page = response instanceof ModelProductMerchantsApiResponce ? ((ModelProductMerchantsApiResponce) response).getData() : null;
                // A page of 20 keeps paging open while 19 or none ends it, so a total that is an
                // exact multiple of 20, say 40, costs one more request that returns nothing.
                if (page == null || page.size() < PAGE_SIZE) {
                    isLastPage = true;
                }
                if (page != null) {
                    // Notifying only the inserted range, e.g. 20 rows from position 20, leaves the
                    // rows already shown in place.
                    int start = adapter.merchants.size();
                    adapter.merchants.addAll(page);
                    adapter.notifyItemRangeInserted(start, page.size());
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                // isLastPage is left as it was, so the next loadNextPage call asks for the same
                // offset again.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the loaded list are ignored.
        if (position < 0 || position >= adapter.merchants.size()) {
            return;
        }
        ModelProductMerchantItem item = adapter.merchants.get(position);
        // Only the id and name are copied; the detail screen requests the full merchant itself.
        ModelMerchant merchant = new ModelMerchant();
        // Long.parseLong throws NumberFormatException when the item's id is null, empty or not a
        // decimal number.
        merchant.setId(Long.parseLong(item.getId()));
        merchant.setName(item.getName());
        // No category and no tab are passed, so the detail screen loads the merchant without an
        // offer_type.
        ActivityMerchentDetailContainer.start(getActivity(), merchant, null, null);
    }
}
