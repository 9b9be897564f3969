package com.zalmefen.connect.homecontrolers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmefen.connect.adapters.HomeSectionAdapter2;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.dialogs.GetawaysPopupDialog;
import com.zalmefen.connect.listeners.StringActionListener;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.offerstabs.OfferTabsFragment;
import com.zalmefen.connect.offerstabs.OffersTabFragment;
import com.zalmefen.connect.searchs.ActivityOutletsSearch;
import com.zalmefen.fmlentertainer.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * The home section of the main screen: the search bar, the home rows (cover tiles, categories,
 * featured rows) and, in a panel sliding up over them, the location picker.
 */
public final class HomeFragment extends Fragment implements StringActionListener {

    /** The api name of the travel category, whose tiles open the getaways pre-popup when it is on. */
    static final String TRAVEL_CATEGORY = "Travel";

    /** Told when the location panel opens (true) or closes (false). */
    interface PanelStateListener {
        void onPanelStateChanged(boolean expanded);
    }

    SlidingUpPanelLayout slidingPanel;
    PanelStateListener panelListener;
    View searchContainer;
    SearchView searchView;
    String searchQuery = "";
    View progressView;
    View contentView;
    View errorView;
    ModelHomeScreenInfo.ModelHomeInfoData homeInfo;
    List<ModelHomeSectionItem> sections;
    HomeSectionAdapter2 adapter;
    PullZoomRecyclerView recyclerView;
    LocationListController locationController;

    private TextView locationNameText;
    private HomeScreenController homeController;
    private final HomeRefreshReceiver refreshReceiver = new HomeRefreshReceiver();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PanelStateListener) {
            panelListener = (PanelStateListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        panelListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidingPanel = view.findViewById(R.id.sliding_layout_home);
        slidingPanel.setPanelSlideListener(new SlidingPanelListener(this));

        searchContainer = view.findViewById(R.id.ll_search_container);
        searchView = view.findViewById(R.id.search_view_home);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
        searchView.setOnCloseListener(new SearchViewCloseListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        view.findViewById(R.id.iv_close_search).setOnClickListener(new SearchCloseClickListener(this));

        progressView = view.findViewById(R.id.progress_home);
        contentView = view.findViewById(R.id.rl_home_content);
        errorView = view.findViewById(R.id.tv_home_error);
        recyclerView = view.findViewById(R.id.recycler_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.getRecyclerView().addOnScrollListener(new HomeListScrollListener(this));

        locationNameText = view.findViewById(R.id.tv_home_location);
        locationNameText.setOnClickListener(v -> openLocationPanel());
        view.findViewById(R.id.tv_location_close).setOnClickListener(new LocationPanelCloseListener(this));
        view.findViewById(R.id.tv_location_done).setOnClickListener(v -> saveLocation());

        locationController = new LocationListController(getActivity(), (ProgressBar) view.findViewById(R.id.progress_locations),
                (ExpandableListView) view.findViewById(R.id.elv_locations));
        locationController.listener = new HomeLocationChangeListener(this);

        homeController = new HomeScreenController(getActivity(), new HomeInfoResultListener(this));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, new IntentFilter("fml_refresh_home"));

        // Without a chosen location the picker opens first; choosing one reloads home.
        if (TextUtils.isEmpty(UserPrefs.getLocation(getActivity()))) {
            openLocationPanel();
        }
        reloadHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signed-in members who have not given their demographics are asked on home.
        if (UserPrefs.getUserId(getActivity()) != null) {
            CommonUtils.showDialogIfAllowed(getActivity(), "home", new DemographicsDialogCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /** Loads the home rows again, for the stored location. */
    void reloadHome() {
        if (getView() == null) {
            return;
        }
        locationNameText.setText(TextUtils.isEmpty(UserPrefs.getLocationName(getActivity()))
                ? getString(R.string.select_location) : UserPrefs.getLocationName(getActivity()));
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        homeController.load();
    }

    void resetSearch() {
        searchQuery = "";
        searchView.setQuery("", false);
        searchView.clearFocus();
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Runs the typed search. The search screen that shows the results joins here with the search
     * part of the app; so far the search is logged and the keyboard closed.
     */
    static void runSearch(HomeFragment fragment) {
        AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Home", "search",
                "{\"keyword\":\"" + fragment.searchQuery.replace("\"", "") + "\"}", true);
        fragment.searchView.clearFocus();
        AppUtils.hideKeyboard(fragment.getActivity());
        ActivityOutletsSearch.launch(fragment.getActivity(), null, fragment.searchQuery, fragment.searchView);
    }

    /** Opens the access travel site of the home data, signed in with its member id and token. */
    void openAccessTravel() {
        if (homeInfo == null || TextUtils.isEmpty(homeInfo.getAccessUrl())) {
            return;
        }
        Uri.Builder url = Uri.parse(homeInfo.getAccessUrl()).buildUpon();
        if (homeInfo.getAccessMemberId() != null) {
            url.appendQueryParameter("access_member_id", homeInfo.getAccessMemberId());
        }
        if (homeInfo.getAccessToken() != null) {
            url.appendQueryParameter("access_token", homeInfo.getAccessToken());
        }
        BackgroundTask page = new BackgroundTask(getActivity());
        page.setTitle(getString(R.string.entertainer_getaway));
        page.setDeepLink(url.build().toString());
        page.show();
    }

    /**
     * Opens the offers of a category (the travel destinations for the travel category, with the
     * home data's Kaligo settings).
     */
    void openDestination(String category) {
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Home", "click_categories",
                "{\"category\":\"" + category + "\"}", true);
        if (getActivity() instanceof FragmentNavigator) {
            FragmentNavigator navigator = (FragmentNavigator) getActivity();
            navigator.saveState();
            if (TRAVEL_CATEGORY.equalsIgnoreCase(category)) {
                navigator.addFragment(OfferTabsFragment.newInstance(category, homeInfo), OfferTabsFragment.class.getName(), true);
            } else {
                navigator.addFragment(OffersTabFragment.newInstance(category), OffersTabFragment.class.getName(), true);
            }
        }
    }

    /** A category tile was tapped: the travel category may first offer the getaways pre-popup. */
    @Override
    public void onAction(String action) {
        if (TRAVEL_CATEGORY.equalsIgnoreCase(action) && homeInfo != null && isOn(homeInfo.getShowGetawaysPrePopup())
                && homeInfo.getGetawaysPrePopupContent() != null) {
            GetawaysPopupDialog dialog = new GetawaysPopupDialog(getActivity(), action, homeInfo.getGetawaysPrePopupContent());
            dialog.listener = new TravelPopupListener(this);
            dialog.show();
        } else {
            openDestination(action);
        }
    }

    /** The cover reports a wallet redemption: the balance changed, so home is loaded again. */
    @Override
    public void onClose() {
        reloadHome();
    }

    void openLocationPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        locationController.refresh();
        if (panelListener != null) {
            panelListener.onPanelStateChanged(true);
        }
    }

    boolean isLocationPanelOpen() {
        return slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    void closeLocationPanel() {
        new LocationPanelCloseListener(this).onClick(slidingPanel);
    }

    /** Stores the location ticked in the picker; a new one reloads home through HomeLocationChangeListener. */
    private void saveLocation() {
        locationController.saveSelectedLocation(false);
        closeLocationPanel();
    }

    /** "1" or "true" in any case. */
    static boolean isOn(String flag) {
        return flag != null && (flag.equalsIgnoreCase("1") || flag.equalsIgnoreCase("true"));
    }

    /** True for an amount above zero; an amount that is not a number, such as "", is not. */
    static boolean isPositiveAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** "fml_refresh_home" (sent after a VIP key or a purchase changed the offers) reloads home. */
    private final class HomeRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadHome();
        }
    }
}
