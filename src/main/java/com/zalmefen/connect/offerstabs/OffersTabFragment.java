/*
 * Shows one offer category as swipeable tabs, with a toggle that swaps the list pager for a map of
 * the same offers. onCreate reads the factory arguments into fields. onViewCreated binds the
 * views, wires the listeners and requests the tab list from the "/app/tabs" endpoint. Both the
 * success path and the non-403 error path call setupTabs, which builds the pager adapter, hooks up
 * the filter controller and applies any deep-linked tab. Filter changes come back through
 * onSelectedItemsChanged, and the map state lives in the shared OffersMapController instance,
 * which is released and cleared when the map closes or the view is destroyed.
 */
package com.zalmefen.connect.offerstabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adapters.OffersPagerAdapter;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ActionCallback;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.credentials.OTPFragmentActivity;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.listeners.CompletionListener;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.maps.OffersMapController;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelOffersTab;
import com.zalmefen.connect.models.ModelTabsResponce;
import com.zalmefen.connect.offerstabs.filters.OfferFiltersController;
import com.zalmefen.connect.screentracking.EngagementTracker;
import com.zalmefen.connect.searchs.ActivityOutletsSearch;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;
import java.util.List;

public class OffersTabFragment extends BaseOffersFragment implements CompletionListener, OfferFiltersController.SelectedItemsListener {
    /**
     * Stays null until the tabs request succeeds with a non-null tab list, and stays null after an
     * error, so every reader checks for null and checks the size against the position.
     */
    List<ModelOffersTab> tabs;
    /**
     * Bundle key for the tab to open on launch. Three factories write it and onCreate reads it;
     * the value is later matched in selectTabByDeeplink.
     */
    private static String selectedTabKey = "selected_tab_category";

    /**
     * Created in onViewCreated before the tabs request is sent, so it exists when setupTabs runs.
     * onDetach sets it to null.
     */
    OfferFiltersController tabsController;


    ViewPager viewPager;
    private TabLayout tabLayout;


    TextView mapToggle;
    RelativeLayout mapContainer;
    SupportMapFragment mapFragment;
    View markerLayout;
    View filterContainer;

    ProgressBar mapProgress;
    ProgressBar pinsProgress;

    /**
     * The "All" default holds only when no arguments were set; with arguments,
     * getString("category") replaces it and gives null if the key is absent.
     */
    String categoryTitle = "All";
    private TextView locationText;
    private TextView offerCategoryText;
    private ImageView filterButton;
    private TextView filterCountText;
    private ImageView searchButton;
    private ImageView backButton;
    SlidingUpPanelLayout slidingPanel;
    OffersPagerAdapter adapter;

    /**
     * A non-null value hides the map toggle, makes the back button call hideFragments instead of
     * restoreState, and is passed to the adapter as subCategory.
     */
    String billingCountry = null;
    /**
     * Passed to the adapter as sortBy in setupTabs when non-null.
     */
    private String productSku;

    /**
     * Set in onAttach only when the host implements FragmentNavigator and cleared in onDetach. The
     * back button calls it without a null check, so the host must implement that interface.
     */
    FragmentNavigator callback;
    EditText searchInput;
    private String selectedTab;
    /**
     * Localized form of categoryTitle sent with every analytics event; it stays null when no
     * category argument was given.
     */
    String analyticsCategory;

    public OffersTabFragment() {
        super();
    }

    /**
     * Used when the list is scoped to a billing country. The country name passed here replaces the
     * stored location in the header text.
     */
    public static OffersTabFragment newInstanceWithCountry(String category, String billingCountry, String billingCountryName) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("billing_country", billingCountry);
        args.putString("billing_country_name", billingCountryName);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    /**
     * The only factory that combines a billing country, a deep-link tab and a product SKU; the SKU
     * later becomes the adapter's sortBy.
     */
    public static OffersTabFragment newInstanceWithSku(String category, String selectedTab, String billingCountry, String billingCountryName, String productSKU) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("product_sku", productSKU);
        args.putString("billing_country", billingCountry);
        args.putString(selectedTabKey, selectedTab);
        args.putString("billing_country_name", billingCountryName);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    public static OffersTabFragment newInstance(String category) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    public static OffersTabFragment newInstanceWithTab(String category, String tab) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString(selectedTabKey, tab);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    public static OffersTabFragment newInstanceWithTabAndSku(String category, String tab, String productSKU) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("product_sku", productSKU);
        args.putString(selectedTabKey, tab);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    public static OffersTabFragment newInstanceWithSkuOnly(String category, String productSKU) {
        OffersTabFragment offersTabFragment = new OffersTabFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("product_sku", productSKU);
        offersTabFragment.setArguments(args);
        return offersTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys that are absent leave their fields at the defaults. The one exception is
        // "category", which is always read and can turn categoryTitle into null.
        if (getArguments() != null) {
            categoryTitle = getArguments().getString("category");
            if (categoryTitle != null ) {
                // Localized only when a category is present, so analyticsCategory stays null
                // otherwise.
                analyticsCategory = AppUtils.getLocalizedText(categoryTitle);
            }
            if (getArguments().containsKey(selectedTabKey)) {
                selectedTab = getArguments().getString(selectedTabKey);
            }

            if(getArguments()!=null && getArguments().containsKey("billing_country")){
                billingCountry = getArguments().getString("billing_country");
            }

            if(getArguments()!=null && getArguments().containsKey("product_sku")){
                productSku = getArguments().getString("product_sku");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the fragment manager attaches the returned
        // root.
        return inflater.inflate(R.layout.fragment_container_offers_tab, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        viewPager = view.findViewById(R.id.pager_offers_tabs);
        tabLayout = view.findViewById(R.id.tablayout_offers_tabs);

        Toolbar toolbar = view.findViewById(R.id.toolbar_offers_tabs);
        // Kept hidden until setupTabs has an adapter to show, so an empty strip never appears
        // while the request is pending.
        tabLayout.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");

        locationText = view.findViewById(R.id.tv_location);
        offerCategoryText = view.findViewById(R.id.tv_offer_cat);
        slidingPanel = view.findViewById(R.id.sliding_layout_offers_tab);
        filterButton = view.findViewById(R.id.iv_filter_alloffers);
        searchInput = view.findViewById(R.id.et_alloffers_search);
        searchButton = view.findViewById(R.id.iv_search);
        filterCountText = view.findViewById(R.id.tv_filter_counts);
        backButton = view.findViewById(R.id.iv_back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && categoryTitle != null) {
            // Spaces in the category become underscores, so "Food and Drink" gives
            // "anim_Food_and_Drink". The name is set only on API 21 and up, where transition names
            // exist.
            offerCategoryText.setTransitionName("anim_" + categoryTitle.replace(" ", "_"));
        }
        mapContainer = view.findViewById(R.id.map_container);
        mapToggle = view.findViewById(R.id.tv_map);
        mapProgress = view.findViewById(R.id.progressBar_loading_map);
        pinsProgress = view.findViewById(R.id.progressBar_loading_pins);
        markerLayout = view.findViewById(R.id.marker_includer);
        filterContainer = view.findViewById(R.id.rl_filter_container);
        // True only on API 17 and 18, where the tab strip is forced to left-to-right layout.
        if ((Build.VERSION.SDK_INT > 16) && (Build.VERSION.SDK_INT == 17 || Build.VERSION.SDK_INT == 18)) { //JellyBean, 4.2 or 4.3
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        if (UserPrefs.getLocationName(getActivity()) != null) {
            // Joins the R.string.in text and the stored location name with one space between them.
            locationText.setText(String.format("%s %s", getResources().getString(R.string.in), UserPrefs.getLocationName(getActivity())));
        }

        if (categoryTitle != null) {

            offerCategoryText.setText(AppUtils.getCategoryDisplayName(categoryTitle));
        }

        // Runs after the stored-location text is set, so a non-null billing country name
        // overwrites it.
        if(getArguments()!=null && getArguments().containsKey("billing_country_name"))
        {
            if(getArguments().getString("billing_country_name")!=null)
                locationText.setText(String.format("%s %s", getResources().getString(R.string.in), getArguments().getString("billing_country_name")));

        }

        if (billingCountry != null) {
            // requestCompleted also makes the toggle visible only when billingCountry is null, so
            // the map stays unavailable in billing-country mode.
            mapToggle.setVisibility(View.GONE);
        }

            filterButton.setOnClickListener(v -> {
                // The keyboard is hidden first so it does not cover the expanded filter panel.
                AppUtils.hideKeyboard(getContext());
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "select_filter", true, analyticsCategory);
            });

            backButton.setOnClickListener(v -> {
                AppUtils.hideKeyboard(getContext());
                // The billing-country case closes the fragments through hideFragments; otherwise
                // restoreState is used.
                if(billingCountry == null){
                    callback.restoreState();
                } else {
                    callback.hideFragments();
                }
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "select_back", true, analyticsCategory);
            });


            mapToggle.setOnClickListener(v -> {
                // A non-success status produces an error dialog, and the click stops there. The
                // map is not shown until Play Services reports success.
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                Dialog dialog = GoogleApiAvailability.getInstance()
                        .getErrorDialog(getActivity(), status, 10);
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                // A GONE container means list mode, so this branch opens the map. The else branch
                // returns to the list.
                if (mapContainer.getVisibility() == View.GONE) {

                    mapToggle.setText(R.string.list);
                    // The toggle stays disabled until the reveal ends or an exception path turns
                    // it back on, so repeated taps cannot start a second map.
                    mapToggle.setEnabled(false);
                    mapProgress.setVisibility(View.VISIBLE);
                    // Runs after 700 ms. The fragment may have been detached or its activity may
                    // be finishing by then, so the callback checks both before touching views.
                    new Handler().postDelayed(() -> {
                        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            // isAttachedToWindow exists only from API 19, so older versions always
                            // go ahead.
                            if (Build.VERSION.SDK_INT >= 19 ? mapContainer.isAttachedToWindow() : true) {
                                FragmentManager mgr = getChildFragmentManager();
                                mapFragment = SupportMapFragment.newInstance();
                                // The map fragment replaces whatever map_container holds, in the
                                // child fragment manager, so it lives and dies with this fragment.
                                mgr.beginTransaction()
                                        .replace(R.id.map_container, mapFragment, null)
                                        .commit();
                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        // Gives the shared controller the category and the tab on
                                        // the current page. The size check keeps a stale page
                                        // index from reading past the end of the list.
                                        if (tabs != null && tabs.size() > viewPager.getCurrentItem()) {
                                            OffersMapController mapController = OffersMapController.getInstance(getActivity());
                                            mapController.category = categoryTitle;
                                            mapController.offersTab = tabs.get(viewPager.getCurrentItem());
                                        }
                                        if (tabsController != null) {
                                            // The currently selected filter items go with the
                                            // attach so the pins start out filtered. Without a
                                            // controller, null is passed.
                                            OffersMapController.getInstance(getActivity()).attach(googleMap, markerLayout, pinsProgress, tabsController.selectedItems);
                                        } else {
                                            OffersMapController.getInstance(getActivity()).attach(googleMap, markerLayout, pinsProgress, null);
                                        }
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            View myView = (View) mapContainer.getParent();

                                            // The reveal is centred on the parent with a radius of
                                            // its larger side. For a 1080x1920 parent the centre
                                            // is (540, 960) and the radius is 1920, more than the
                                            // 1102 px from the centre to a corner, so the circle
                                            // covers the whole view.
                                            int cx = (myView.getWidth() / 2);
                                            int cy = (myView.getHeight() / 2);
                                            // get the final radius for the clipping circle
                                            int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

                                            // create the animator for this view (the start radius is zero)
                                            Animator anim =
                                                    ViewAnimationUtils.createCircularReveal(mapContainer, cx, cy, 0, finalRadius);
                                            // The pager is hidden only when the reveal ends, so it
                                            // stays visible under the growing circle.
                                            anim.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    mapToggle.setEnabled(true);
                                                    viewPager.setVisibility(View.GONE);
                                                }
                                            });
                                            // The container must be visible before the animator
                                            // starts, or the reveal draws nothing.
                                            mapContainer.setVisibility(View.VISIBLE);
                                            mapProgress.setVisibility(View.GONE);
                                            anim.setDuration(1000).start();
                                        } else {
                                            // Below API 21 there is no circular reveal, so the
                                            // views swap at once and the toggle is enabled
                                            // straight away.
                                            mapContainer.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.GONE);
                                            mapProgress.setVisibility(View.GONE);
                                            mapToggle.setEnabled(true);


                                        }
                                    }
                                });
                            }
                        } catch (IllegalStateException e) {
                            // Both catches restore the toggle to map mode. mapContainer is still
                            // GONE, so the next tap tries to open the map again.
                            e.printStackTrace();
                            mapToggle.setText(R.string.map);
                            mapToggle.setEnabled(true);
                            mapProgress.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mapToggle.setText(R.string.map);
                            mapToggle.setEnabled(true);
                            mapProgress.setVisibility(View.GONE);
                        }

                    }, 700);
                    // Logged as soon as the delayed load is scheduled, before the map has loaded
                    // or any error could occur.
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "select_map", true, analyticsCategory);

                } else {
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "select_list", true, analyticsCategory);
                    mapToggle.setText(R.string.map);
                    // Disabled until the reveal ends (API 21+) or at once on older versions, so
                    // the map cannot reopen mid-animation.
                    mapToggle.setEnabled(false);
                    markerLayout.setVisibility(View.GONE);
                    pinsProgress.setVisibility(View.GONE);
                    // Releasing and then clearing the shared controller means the next map open
                    // starts from a new instance.
                    OffersMapController.getInstance(getActivity()).release();
                    OffersMapController.clearInstance();
                    if (Build.VERSION.SDK_INT >= 21) {
                        // The same centre and radius rule as the map reveal, applied here to the
                        // pager's parent.
                        View myView = (View) viewPager.getParent();

                        int cx = (myView.getWidth() / 2);
                        int cy = (myView.getHeight() / 2);
                        // get the final radius for the clipping circle
                        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

                        // create the animator for this view (the start radius is zero)
                        Animator anim =
                                ViewAnimationUtils.createCircularReveal(viewPager, cx, cy, 0, finalRadius);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mapToggle.setEnabled(true);
                                // The map fragment is removed only after the reveal ends, so the
                                // map stays under the pager while it animates in.
                                removeMapFragment();
                                super.onAnimationEnd(animation);
                            }
                        });
                        // The pager is made visible before the animator starts so the reveal can
                        // draw it.
                        mapContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        anim.start();
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        mapToggle.setEnabled(true);
                        removeMapFragment();
                    }
                }
            });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed. Returning false for other actions lets the
            // default editor handling run.
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                // Trimmed text is passed, so "  pizza " searches for "pizza". The input is then
                // emptied and loses focus, so it is blank when the user comes back.
                ActivityOutletsSearch.launch(getActivity(), categoryTitle, searchInput.getText().toString().trim(), filterContainer);
                searchInput.setText("");
                searchInput.clearFocus();
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "click_search", true, analyticsCategory);
                // The screen name follows the pattern "<location> - <category> - search".
                TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - search", "category_search");
                return true;
            }
            return false;
        });

        searchButton.setOnClickListener(v->{
            // Does the same as the keyboard search action, for taps on the search icon.
            ActivityOutletsSearch.launch(getActivity(), categoryTitle, searchInput.getText().toString().trim(), filterContainer);
            searchInput.setText("");
            searchInput.clearFocus();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Offers", "click_search", true, analyticsCategory);
            TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - search", "category_search");
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The map is updated only while it is showing and the position is within the tab
                // list; list mode needs nothing here because the pager shows the page itself.
                if(mapContainer.getVisibility()==View.VISIBLE && tabs != null && tabs.size()>position) {
                    OffersMapController mapController = OffersMapController.getInstance(getActivity());
                    ModelOffersTab tab = tabs.get(position);
                    // Pending map requests tagged with the controller's class name are cancelled
                    // first, so pins from the previous tab cannot arrive after the switch.
                    ApiRequests2.cancelRequests(OffersMapController.class.getName());
                    mapController.offersTab = tab;
                    if (mapController.map != null) {
                        // reset runs only when a map is attached. Before that, the new tab is
                        // simply stored for the next attach.
                        mapController.reset();
                    }
                }
                // Runs on every page change, in list mode as well as map mode.
                trackTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabsController = new OfferFiltersController(getActivity());
        // Binds the filter views inside this fragment's root, before setupTabs gives the
        // controller its listener and category.
        tabsController.bindViews(view);
        final Context context = AppClass.getAppContext();
        String category = categoryTitle;
        // Builds the tabs endpoint URL from the base URL, the language query parameters and the
        // category.
        Uri.Builder uriBuilder = Uri.parse(ApiUrls.getBaseUrl() + "/app/tabs").buildUpon();
        ApiRequests.addLanguageQueryParams(context, uriBuilder);

        uriBuilder.appendQueryParameter("category", category);

        ApiRequests2.enqueueRetryingJsonRequest(ModelTabsResponce.class,
                uriBuilder.toString(),
                new HashMap<String, String>(),
                true, new RequestListener() {
                    @Override
                    public void requestStarted() {
                        // The map toggle stays hidden while tabs load. Only a successful response
                        // with tabs shows it again.
                        mapToggle.setVisibility(View.GONE);
                        mapProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void requestCompleted(Object responseObject) {
                        ModelTabsResponce response = (ModelTabsResponce) responseObject;
                        // The response can arrive after the fragment is gone, so nothing touches
                        // views unless it is still added to a running activity.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        boolean flag = AppFlags.flag;
                        if (response != null && response.getData() != null) {
                            // Only a non-null tab list shows the toggle, hides the progress bar
                            // and replaces tabs. Otherwise both stay as requestStarted left them.
                            if (response.getData().getTabs() != null) {
                                if (billingCountry == null) {
                                    mapToggle.setVisibility(View.VISIBLE);
                                }
                                mapProgress.setVisibility(View.GONE);
                                tabs = response.getData().getTabs();
                            }
                        }
                        // Called even when the response held no tabs, so the pager always gets an
                        // adapter, possibly with a null list.
                        setupTabs();
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            // A 403 logs the user out, opens the OTP screen with
                            // FLAG_ACTIVITY_CLEAR_TOP and no animation, and finishes this
                            // activity.
                            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                                AppUtils.logout(getActivity());
                                Intent intent = new Intent(getActivity(), OTPFragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                // Any other error still builds the pager, with tabs still null.
                                setupTabs();
                            }
                        } catch (Exception ex) {
                            // Exceptions from logout or navigation are printed and ignored, so the
                            // base listener's error handling below still runs.
                            ex.printStackTrace();
                        }
                        super.requestEndedWithError(error);
                    }
                });

        AppFlags.flag.toString();
        // Shows the dialog registered under "outlets_list" when CommonUtils allows it; both
        // callbacks do nothing.
        CommonUtils.showDialogIfAllowed(getActivity(), "outlets_list", new ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onClose() {

            }
        });

    }

    /**
     * Builds a screen name of the form "<location> - <category> - <label>", adding " - map" while
     * the map is showing, and logs an event chosen by the tab's section type. For example, a
     * location of "City", category "Food", section type 4 and a visible map push "City - Food -
     * monthly - map" under "merchant lists map" and log "select_monthly" under "Offers Map".
     */
    public void trackTabSelected(int position) {
        String statePlace = "merchant lists";
        String state = "Offers Map";
        try {
            // A missing tab list or an out-of-range position logs nothing.
            if (tabs != null && tabs.size() > position) {
                String mapTagSuffix = "";
                if (mapContainer.getVisibility() == View.VISIBLE) {
                    statePlace = "merchant lists map";
                    mapTagSuffix = " - map";
                    state = "Offers Map";
                } else {
                    state = "Offers List";
                }
                ModelOffersTab modelOffersTab = tabs.get(position);
                if (modelOffersTab.getSection_type() == 1) {

                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - all offers" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_your_offers",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 4) {
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - monthly" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_monthly",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 5) {
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - new" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_new",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 6) {
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " -  more_africa" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_more_sa",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 3) {

                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - cheers" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_cheers",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 2) {

                    // Section types 2, 3 and 7 push the same "cheers" screen name but log
                    // different event names.
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - cheers" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_delivery_offers",true,analyticsCategory);

                } else if (modelOffersTab.getSection_type() == 7) {

                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - cheers" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_locked_offers",true,analyticsCategory);

                } else {
                    // Any section type not handled above uses the "buy more" label and builds the
                    // event name from the tab's own name.
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryTitle + " - buy more" + mapTagSuffix, statePlace);
                    AnalyticsEventJsonHandler.logEvent(getActivity(),state, "select_" + modelOffersTab.getName(),true,analyticsCategory);

                }
            }

        } catch (Exception e) {
            // Tracking failures are printed and swallowed so they cannot break page selection.
            e.printStackTrace();
        }

    }

    /**
     * Called from both the success path and the non-403 error path, so it must cope with a null
     * tabs list. It builds a new adapter on each call.
     */
    void setupTabs() {
        adapter = new OffersPagerAdapter(getChildFragmentManager(), tabs);
        if(billingCountry!=null){
            adapter.subCategory = billingCountry;

        }
        if (productSku != null) {
            adapter.sortBy = productSku;
        }
        adapter.category = categoryTitle;
        // The adapter's fields are set before it is attached to the pager, so pages created on
        // attach already see them.
        viewPager.setAdapter(adapter);

        // Builds the tab strip from the pager's adapter, then makes it visible now that there is
        // something to show.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setVisibility(View.VISIBLE);

        try {
            // Walks the TabLayout's first child (the tab strip) and every tab view's children,
            // setting the monospace typeface on each TextView. It relies on the internal view
            // hierarchy, so any cast or lookup failure is caught and the default font stays.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(Typeface.MONOSPACE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (tabsController != null && categoryTitle != null) {
            // Makes this fragment the filter listener, so selections reach onSelectedItemsChanged.
            // Skipped when no category is known.
            tabsController.listener = this;
            tabsController.attachSlidingPanel(slidingPanel);
            tabsController.filterHelper = callback;
            tabsController.loadCategory(categoryTitle);
        }

        if (tabs != null) {
            // Keeps every tab page alive off screen. A switch back to a tab, or a filter change,
            // then reaches pages that already exist.
            viewPager.setOffscreenPageLimit(tabs.size());

            // Three tabs or fewer fit as fixed, equal-width tabs; four or more, such as 5, switch
            // to scrollable tabs.
            if (tabs.size() < 4) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);

            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            if(tabs.size() > 0)
            {
                // Engagement events and first-tab tracking fire only when at least one tab exists,
                // since page 0 is selected by default.
                EngagementTracker.sendCode("OFFERS");
                AppboyHelper.logEvent("OFFERS");
                trackTabSelected(0);
            }
        }

        // Runs after the adapter is set, because setCurrentItem needs the pages to exist.
        selectTabByDeeplink(selectedTab);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            if (activity instanceof FragmentNavigator) {
                callback = ((FragmentNavigator) activity);
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            try {
                if (context instanceof FragmentNavigator) {
                    callback = ((FragmentNavigator) context);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The shared map controller is released and cleared with the view, so a later view does
        // not reuse a map tied to destroyed views.
        OffersMapController.getInstance(getActivity()).release();
        OffersMapController.clearInstance();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Dropping the controller and host reference here avoids holding the activity after the
        // fragment detaches.
        tabsController = null;
        callback = null;
        super.onDetach();
    }

    void removeMapFragment() {
        try {
            // mapFragment is only set once the map has been opened. Any exception from this
            // transaction is printed and ignored.
            getChildFragmentManager().beginTransaction().remove(mapFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectedItemsChanged(List<ModelFilterOptionsItem> selectedItems) {


        if (selectedItems != null) {
            // The badge shows the count, for example "3" for three items. With no items it is
            // hidden, though its text is still set to "0".
            if (selectedItems.size() == 0) {
                filterCountText.setVisibility(View.GONE);
            } else {
                filterCountText.setVisibility(View.VISIBLE);

            }
            filterCountText.setText(String.valueOf(selectedItems.size()));

            // The adapter gets the filters even in map mode, so the list is already filtered when
            // the user switches back.
            if (adapter != null)
                adapter.setFilterOptions(selectedItems);

            if (mapContainer.getVisibility() == View.VISIBLE) {
                OffersMapController mapController = OffersMapController.getInstance(getActivity());
                mapController.filterOptions = selectedItems;
                // In map mode the controller gets the new filters and its reset runs, then the
                // method returns.
                mapController.reset();
                //do this only when not null, the null filters will be handled by pager
                return;
            }
        } else {
            // A null list clears the badge and removes the adapter's filters; the map controller
            // is not touched here.
            filterCountText.setText("");
            filterCountText.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setFilterOptions(null);
            }
        }

    }

    @Override
    public void onComplete() {
        //select buy more tab
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                ModelOffersTab modelOffersTab = tabs.get(i);
                if (modelOffersTab.getSection_type() == 7) {
                    //select this
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Maps a deep-link value to a tab. Known resource strings map either to a section type or to a
     * "tid" key, matched case-insensitively and in the order shown; any other value is used
     * directly as the key. The first matching tab is selected; no match leaves page 0.
     */
    public void selectTabByDeeplink(String selectedTab) {

        if (tabs != null && selectedTab != null) {
            String key = null;
            int selectedTabType1 = - 1;
            if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.alloffers_deeplink)))
            {
                selectedTabType1 = 1;
            }else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.deliveryoffers_deeplink)))
            {
                selectedTabType1 = 2;
            }else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.monthlyoffers_deeplink)))
            {
                selectedTabType1 = 4;
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.offer_type_monthly_deeplink)))
            {
                key = getResources().getString(R.string.offer_type_monthly_deeplink);
            }else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.offer_type_delivery_deeplink)))
            {
                key = getResources().getString(R.string.offer_type_delivery_deeplink);
            }else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.offer_type_takeaway_deeplink)))
            {
                key = getResources().getString(R.string.offer_type_takeaway_deeplink);
            }else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.offer_type_cheers_deeplink)))
            {
                key = getResources().getString(R.string.offer_type_cheers_deeplink);
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.newoffers_deeplink)))
            {
                selectedTabType1 = 5;
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.moresa_deeplink)))
            {
                // The "moresa" link selects section type 6 only when the stored flag equals
                // "true". Otherwise both the type and the key stay unset and the raw value is
                // matched against "tid" in the last branch.
                if (UserPrefs.getString(getActivity(), "is_user_has_sa_offers") != null && UserPrefs.getString(getActivity(), "is_user_has_sa_offers").equals("true")) {
                    selectedTabType1 = 6;
                }
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.buymore_deeplink)))
            {
                selectedTabType1 = 7;
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.hotals_deeplink)))
            {
                selectedTabType1 = 8;
            }
            else if(selectedTab.equalsIgnoreCase(getResources().getString(R.string.cheersoffers_deeplink)))
            {
                selectedTabType1 = 3;
            }
            else {
                // Unknown values fall through as a key, so a raw "tid" value can also be passed as
                // the deep link.
                key = selectedTab;
            }

            if (selectedTabType1 != -1){
                // Selects the first tab whose section type equals the mapped type; if none
                // matches, nothing changes.
                for (int i = 0; i < tabs.size(); i++) {
                    ModelOffersTab modelOffersTab = tabs.get(i);
                    if (modelOffersTab.getSection_type() == selectedTabType1) {
                        //select this
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }else if (key != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    ModelOffersTab modelOffersTab = tabs.get(i);
                    // Every tab scanned before a match must carry a "tid" param, because its value
                    // is dereferenced without a null check.
                    if (modelOffersTab.getParams().get("tid").equalsIgnoreCase(key)) {
                        //select this
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }else if (key == null) {
                // Reached only when neither a section type nor a key was set, which happens with
                // the "moresa" link when the stored flag is not "true".
                for (int i = 0; i < tabs.size(); i++) {
                    ModelOffersTab modelOffersTab = tabs.get(i);
                    if (modelOffersTab.getParams().get("tid").equalsIgnoreCase(selectedTab)) {
                        //select this
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }
}
