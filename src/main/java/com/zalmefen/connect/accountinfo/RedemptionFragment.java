/*
 * Loads the redemption history, builds a new RedemptionHistoryAdapter from each response and
 * expands the first month. The response is kept in history, so a child tap can look up the same
 * month and redemption by position and open its detail dialog. The refresh spinner is switched on
 * before the first load, and every outcome of every load switches it off, errors included.
 */
package com.zalmefen.connect.accountinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalmefen.connect.adapters.RedemptionHistoryAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.RedemptionHistoryModel;
import com.zalmefen.fmlentertainer.R;

import com.android.volley.VolleyError;

/**
 * The customer's redemptions grouped by month; a tap on one opens its detail card. Pull to
 * refresh loads them again.
 */
public class RedemptionFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    private ExpandableListView listView;
    private View emptyView;
    /**
     * Set only by a successful load. Child taps read it by the same group and child positions the
     * adapter was built from.
     */
    RedemptionHistoryModel history;

    public static RedemptionFragment newInstance() {
        return new RedemptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redemption, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_redemptions);
        swipeRefresh.setOnRefreshListener(new RedemptionRefreshListener(this));
        listView = view.findViewById(R.id.elv_redemption_history);
        emptyView = view.findViewById(R.id.tv_no_redemptions);
        // Children exist only after a load has set both history and the adapter, so history is not
        // null when this runs. Returning true marks the click as handled.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            new RedemptionDetailDialog(getActivity(), history.getData().getMonthWiseRedemmptions().get(groupPosition).getRedemptions().get(childPosition)).show();
            return true;
        });
        // Set by hand because SwipeRefreshLayout shows its spinner on its own only for a user
        // pull, not for this first load.
        swipeRefresh.setRefreshing(true);
        loadRedemptions();
        return view;
    }

    void loadRedemptions() {
        ApiRequests.loadRedemptionHistory(new RequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Stopped before the checks, so the spinner turns off even when the response is
                // ignored.
                swipeRefresh.setRefreshing(false);
                if (getActivity() == null || !(response instanceof RedemptionHistoryModel)) {
                    return;
                }
                history = (RedemptionHistoryModel) response;
                listView.setAdapter(new RedemptionHistoryAdapter(getActivity(), history, null));
                // The empty label shows only when there are no month groups; otherwise the first
                // month is opened.
                boolean empty = listView.getExpandableListAdapter().getGroupCount() == 0;
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    listView.expandGroup(0);
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
