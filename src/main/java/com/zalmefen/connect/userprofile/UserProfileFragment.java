/*
 * Drives the savings tab from one ModelPlayerResponce field. onCreateView wires the views, shows
 * the placeholder pages, turns the refresh indicator on and starts a load. ProfileListener stores
 * a successful answer and calls showPages, which rebuilds both the pager adapter and the savings
 * list adapter from that field. Pull to refresh goes through ProfileRefreshListener to
 * refreshProfile, which starts the same request. Each answer, success or error, turns the
 * indicator off.
 */
package com.zalmefen.connect.userprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.ProfilePagerAdapter;
import com.zalmefen.connect.adapters.ProfileSavingsAdapter;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's savings tab: the customer's player card and overview, loaded from the profile
 * URL, over the savings and the levels/badges rows. Pull to refresh loads them again.
 */
public class UserProfileFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    ViewPager profilePager;
    RecyclerView savingsList;
    /**
     * Null until the first successful load. A later failure leaves the last loaded player in
     * place.
     */
    ModelPlayerResponce player;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_profile);
        swipeRefresh.setOnRefreshListener(new ProfileRefreshListener(this));
        profilePager = view.findViewById(R.id.vp_profile);
        savingsList = view.findViewById(R.id.rv_profile_savings);
        savingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // player is still null on first creation, so this shows the default page and an empty
        // savings list until the request answers.
        showPages();
        // The indicator is turned on by hand because setRefreshing(true) does not call the refresh
        // listener. The first load is started on the next line instead.
        swipeRefresh.setRefreshing(true);
        refreshProfile();
        return view;
    }

    void refreshProfile() {
        ApiRequests.loadUserProfile(new ProfileListener());
    }

    /**
     * The player's card, the overview and the savings rows once a player is loaded; the default page
     * and no rows until then.
     */
    private void showPages() {
        List<Class> pages = new ArrayList<>();
        // A response whose data is null is treated as no player.
        if (player != null && player.getData() != null) {
            pages.add(PlayerProfileFragment.class);
            pages.add(ProfileOverviewFragment.class);
            savingsList.setAdapter(new ProfileSavingsAdapter(player, getActivity()));
        } else {
            pages.add(ProfileDefaultFragment.class);
            savingsList.setAdapter(new ProfileSavingsAdapter(null, getActivity()));
        }
        // Every call sets a new adapter, replacing the pages. The page list and player go in
        // together, so the pages always match the loaded state.
        profilePager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager(), pages, player));
    }

    final class ProfileListener extends RequestListener {
        @Override
        public void requestCompleted(Object response) {
            // The indicator stops before the isAdded check, so it also stops when the answer is
            // dropped.
            swipeRefresh.setRefreshing(false);
            // A response of any other type is ignored, and the current pages stay.
            if (isAdded() && response instanceof ModelPlayerResponce) {
                player = (ModelPlayerResponce) response;
                showPages();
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
    }
}
