/*
 * Lists the outlets for one category and search parameter in pages of 20, with pull-to-refresh.
 * openAllOffers puts the category, parameter and title into the intent. onCreate reads them, sets
 * up the list with its touch and scroll listeners, and calls fetchOffers for the first page. Each
 * answer appends its outlets to items, advances offset, and marks the last page when fewer than 20
 * arrive; isLoading and isLastPage are package-visible. onRefresh cancels pending requests, resets
 * the paging state and starts again from offset 0.
 */
package com.zalmefen.connect.searchs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantOutletAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All offers for one search suggestion (the activity form of SearchResultsFragment): outlets
 * matching the suggestion's "type=value", page by page, featured merchants first.
 */
public class ActivityAllOffers extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    static final String EXTRA_CATEGORY = "category";
    static final String EXTRA_PARAM = "param_search";
    static final String EXTRA_TITLE = "search_name";

    /**
     * Display rows, mixing featured ModelMerchant entries with ModelOutletItem outlets; the
     * adapter is handed this same list after each change.
     */
    List<Object> items = new ArrayList<>();
    MerchantOutletAdapter adapter;
    RecyclerView recyclerView;
    View sharedView;
    boolean isLoading;
    boolean isLastPage;
    private SwipeRefreshLayout swipeRefresh;
    private View noOutletsView;
    private String category;
    private String searchParam;
    private final int pageSize = 20;
    /**
     * Number of outlets already received, sent as the next request's offset; it grows by the size
     * of each page.
     */
    private int offset;

    public static void openAllOffers(Context context, String category, String searchParam, String title) {
        Intent intent = new Intent(context, ActivityAllOffers.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_PARAM, searchParam);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_searched_offers);
        category = getIntent().getStringExtra(EXTRA_CATEGORY);
        searchParam = getIntent().getStringExtra(EXTRA_PARAM);
        ((TextView) findViewById(R.id.tv_header_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        if (category != null) {
            ((TextView) findViewById(R.id.tv_offer_cat)).setText(AppUtils.getCategoryDisplayName(category));
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.includer_no_more_offers).setVisibility(View.GONE);
        noOutletsView = findViewById(R.id.includer_no_oultets_searched);
        noOutletsView.setVisibility(View.GONE);
        sharedView = findViewById(R.id.tv_offer_cat);

        recyclerView = findViewById(R.id.recycler_outlets);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MerchantOutletAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new AllOffersItemClickListener(this)));
        recyclerView.addOnScrollListener(new AllOffersScrollListener(this, layoutManager));
        swipeRefresh = findViewById(R.id.swipe_container_outlets);
        swipeRefresh.setOnRefreshListener(this);
        fetchOffers();
    }

    @Override
    public void onRefresh() {
        // Cancels the requests queued under the tag that fetchOffers uses, before the offset and
        // rows are reset and the first page is requested again.
        ApiRequests2.cancelRequests(ActivityAllOffers.class.getName());
        offset = 0;
        isLastPage = false;
        items.clear();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        fetchOffers();
    }

    /** Requests the page at the current offset with the suggestion's own "type=value" query. */
    void fetchOffers() {
        // Captured when the request is built, from the offset it is sent with, and checked later
        // when the answer arrives.
        final boolean firstPage = offset == 0;
        ApiRequests2.enqueueTaggedJsonRequest(ActivityAllOffers.class.getName(), ModelOutletsApiResult.class,
                ApiRequests.moreOffersUrl(UserPrefs.isFilterAlpha(this), UserPrefs.isFilterNearMe(this), category, pageSize, offset, null, searchParam),
                new HashMap<String, String>(), true, null, new RequestListener() {
                    @Override
                    public void requestStarted() {
                        isLoading = true;
                    }

                    @Override
                    public void requestCompleted(Object response) {
                        isLoading = false;
                        swipeRefresh.setRefreshing(false);
                        adapter.setLoading(false);
                        if (response instanceof ModelOutletsApiResult && ((ModelOutletsApiResult) response).getData() != null) {
                            ModelOutletsApiResult.ModelResults data = ((ModelOutletsApiResult) response).getData();
                            int start = items.size();
                            List<ModelMerchant> featured = data.getFeatured_merchants();
                            // Featured merchants go to the front of the list only on the first
                            // page. Start then points at 0, so the marking task covers them as
                            // well as the outlets.
                            if (firstPage && featured != null) {
                                items.addAll(0, featured);
                                start = 0;
                            }
                            List<ModelOutletItem> page = data.getOutlets();
                            if (page != null) {
                                // Paging example: a full page of 20 moves offset from 0 to 20 and
                                // leaves more to load. A page of 7 moves it to 27 and, below, sets
                                // isLastPage. A missing outlet list also ends paging.
                                offset += page.size();
                                items.addAll(page);
                            }
                            if (page == null || page.size() < pageSize) {
                                isLastPage = true;
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // The marking task runs only when a user id is stored, and it starts
                            // from the first new row.
                            if (UserPrefs.getUserId(ActivityAllOffers.this) != null) {
                                new TaskThread(ActivityAllOffers.this, Integer.valueOf(start), new AllOffersFavouriteMarkingCallback(ActivityAllOffers.this)).start();
                            }
                        }
                        // This runs for every answer, so a response without data still shows the
                        // empty view when nothing has been loaded.
                        noOutletsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        isLoading = false;
                        swipeRefresh.setRefreshing(false);
                        adapter.setLoading(false);
                        // After a failure the rows already shown are kept; the empty view appears
                        // only if there are none.
                        noOutletsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        super.requestEndedWithError(error);
                    }
                });
    }

    /** Shows the loading row while the next page is on its way. */
    static void loadVisibleImages(ActivityAllOffers offers) {
        // A null adapter is skipped, so the call does nothing before the list is set up.
        if (offers.adapter != null) {
            offers.adapter.setLoading(true);
        }
    }
}
