/*
 * Shows one product's detail in a list and hands its payment data to the host activity.
 * newInstance packs a product object and an id into the arguments. onCreateView inflates the list,
 * works out which id to ask for and starts the detail request with a ProductDetailRequestListener
 * bound to this fragment. That listener calls showProductDetail with the response data, which
 * fills the list and, when the activity implements ProductPaymentListener, passes it the first
 * detail that has a product info section.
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

import com.zalmefen.connect.adapters.ProductDetailAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.listeners.ProductPaymentListener;
import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.fmlentertainer.R;

/**
 * A product's detail: its summaries and price, its top merchants and its supplements. The screen
 * it sits in gets the product and its payment pages for its Purchase button.
 */
public class ProductDetailFragment extends Fragment {
    private static final String ARG_PRODUCT = "product";
    private static final String ARG_PRODUCT_ID = "product_id";
    /**
     * Package-visible so ProductDetailRequestListener can hide the spinner and show the error view
     * when the request ends.
     */
    ProgressBar progressBar;
    View errorView;
    RecyclerView recyclerView;

    /** The product given, or else the one of productId. */
    public static ProductDetailFragment newInstance(ModelProductsApiResult.Product product, String productId) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        progressBar = view.findViewById(R.id.progressbar_product_detail);
        errorView = view.findViewById(R.id.tv_product_detail_error);
        recyclerView = view.findViewById(R.id.recycler_product_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ModelProductsApiResult.Product product = (ModelProductsApiResult.Product) requireArguments().getSerializable(ARG_PRODUCT);
        // The product object wins when present, and its numeric id is turned into a string. Only a
        // null product falls back to the plain productId argument.
        String productId = product != null ? String.valueOf(product.getId()) : requireArguments().getString(ARG_PRODUCT_ID);
        ApiRequests.loadProductDetail(productId, new ProductDetailRequestListener(this));
        return view;
    }

    static void showProductDetail(ProductDetailFragment fragment, ModelProductDetailResponce.Data data) {
        // A null payload or a fragment no longer attached to an activity leaves the view
        // untouched, because both the adapter and the listener need the activity.
        if (data == null || fragment.getActivity() == null) {
            return;
        }
        fragment.recyclerView.setAdapter(new ProductDetailAdapter(fragment.getActivity(), data));
        if (fragment.getActivity() instanceof ProductPaymentListener) {
            // Only the first detail with a product info section is reported, together with the
            // response's payment info; the break stops later matches.
            for (ModelProductDetail detail : data.getProductDetails()) {
                if (detail.getProductInfoSection() != null) {
                    ((ProductPaymentListener) fragment.getActivity()).onProductPayment(detail, data.getPayment_info());
                    break;
                }
            }
        }
    }
}
