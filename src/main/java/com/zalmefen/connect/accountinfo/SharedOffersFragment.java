/*
 * Sets up a list backed by SharedHistoryAdapter and a pull-to-refresh that calls loadOffers again.
 * The swipe layout, offer list, empty view and adapter are package-visible fields. The request
 * listener that receives this fragment can therefore reach them.
 */
package com.zalmefen.connect.accountinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.adapters.SharedHistoryAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.models.ModelReceivedOffersApiResult;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

/**
 * The offers the signed-in member shared with others, loaded when the screen opens and on pull-to-refresh.
 */
public class SharedOffersFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    List<ModelReceivedOffersApiResult.ModelReceivedOffersObject> sharedOffers;
    View emptyView;
    SharedHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared_offers_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        emptyView = view.findViewById(R.id.tvEmptyOffers);
        adapter = new SharedHistoryAdapter(requireContext());
        ((ListView) view.findViewById(R.id.lvSharedOffers)).setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this::loadOffers);
        loadOffers();
        return view;
    }

    /**
     * ReceivedOffersFragment overrides this to load the received box. Both the first load and each
     * pull go through this method, so the override covers both.
     */
    void loadOffers() {
        ApiRequests.loadSharingHistory(requireContext(), "sent", new SharedOffersRequestListener(this));
    }
}
