/*
 * Lists outlets for the merchants the current user has saved as favourites in the local database,
 * fetched from the server a page at a time. onCreateView builds the list, collects the favourite
 * merchant ids once and requests the first page. OutletListScrollListener asks for later pages
 * through showLoading and loadNextPage, gated by the loading and lastPageLoaded flags.
 * PageListener appends each page to the shared items list and hands that page to a background task
 * that marks favourite merchants.
 */
package com.zalmefen.connect.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.MerchantOutletAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.models.ModelOutletsApiResult;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The outlets of the member's favourite merchants (from the favourites store), nearest first when
 * the device location is on, a page at a time as the list is scrolled; a tap opens the outlet's
 * merchant.
 */
public class OutletListFragment extends Fragment {
    /**
     * PAGE_SIZE is both the requested count and the end test: a page with fewer than 10 outlets is
     * treated as the last one.
     */
    static final int PAGE_SIZE = 10;

    /**
     * Positions here match adapter positions, and the click listener and the favourite-marking
     * callback both index into this list. Its size is also the offset of the next request.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Set from showLoading or loadNextPage until a response or an error arrives; the scroll
     * listener will not request another page while it is true.
     */
    boolean loading;
    boolean lastPageLoaded;
    RecyclerView recyclerView;
    MerchantOutletAdapter adapter;
    private View emptyView;
    /** The favourite merchants' ids, comma separated, read when the list opens. */
    private String merchantIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outlet_list, container, false);
        emptyView = view.findViewById(R.id.tv_no_outlets);
        recyclerView = view.findViewById(R.id.recycler_outlets);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MerchantOutletAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new OutletListItemClickListener(this)));
        recyclerView.addOnScrollListener(new OutletListScrollListener(this, layoutManager));

        // Fragment fields can outlive the view, so the list and paging state are reset here; this
        // makes the first request go out with offset 0.
        items.clear();
        lastPageLoaded = false;
        merchantIds = favouriteMerchantIds();
        // With no favourites no request is made, and paging is switched off for good.
        if (merchantIds.isEmpty()) {
            lastPageLoaded = true;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showLoading();
            loadNextPage();
        }
        return view;
    }

    /**
     * Duplicate merchant ids are dropped while database order is kept, so favourites for merchants
     * 5, 9 and 5 give "5,9". A missing user id or no stored favourites gives "".
     */
    private String favouriteMerchantIds() {
        String userId = UserPrefs.getUserId(getActivity());
        if (userId == null || userId.isEmpty()) {
            return "";
        }
        EntertainerDatabaseHandler.init(getActivity());
        List<ModelFavouriteInfo> favourites = EntertainerDatabaseHandler.queryByLongField(ModelFavouriteInfo.class,
                ModelFavouriteInfo.getUserIDFieldName(), Long.parseLong(userId));
        Set<String> ids = new LinkedHashSet<>();
        if (favourites != null) {
            for (ModelFavouriteInfo favourite : favourites) {
                ids.add(String.valueOf(favourite.getMerchent_id()));
            }
        }
        return String.join(",", ids);
    }

    void showLoading() {
        loading = true;
        adapter.setLoading(true);
    }

    /** Asks for the page after the outlets listed so far. */
    void loadNextPage() {
        loading = true;
        // items.size() is passed as the offset, so after two full pages the next request starts at
        // 20. The ids are sent as "merchant_id=5,9".
        ApiRequests.loadMoreOffers(false, true, null, PAGE_SIZE, items.size(), null,
                "merchant_id=" + merchantIds, new PageListener());
    }

    /** Appends a page; a short page is the last. The new outlets' merchants get their favourite mark off the main thread. */
    final class PageListener extends RequestListener {
        @Override
        public void requestCompleted(Object response) {
            // Cleared before the isAdded check, so a response that arrives while the fragment is
            // detached does not leave loading stuck at true.
            loading = false;
            if (!isAdded()) {
                return;
            }
            adapter.setLoading(false);
            List<ModelOutletItem> page = null;
            if (response instanceof ModelOutletsApiResult && ((ModelOutletsApiResult) response).getData() != null) {
                page = ((ModelOutletsApiResult) response).getData().getOutlets();
            }
            // A missing page also ends paging; for example, a page of 7 outlets is the last one.
            if (page == null || page.size() < PAGE_SIZE) {
                lastPageLoaded = true;
            }
            if (page != null && !page.isEmpty()) {
                // Only the new page is copied here, because the marking callback finds its start
                // as items.size() minus this list's size. For that reason the items must be
                // appended before the task starts.
                List<Object> added = new ArrayList<Object>(page);
                items.addAll(added);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                new TaskThread(getActivity(), added, new OutletListFavouriteMarkingCallback(OutletListFragment.this)).start();
            }
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void requestEndedWithError(VolleyError error) {
            // lastPageLoaded is left unchanged, so a later scroll retries the same offset.
            loading = false;
            if (isAdded()) {
                adapter.setLoading(false);
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
