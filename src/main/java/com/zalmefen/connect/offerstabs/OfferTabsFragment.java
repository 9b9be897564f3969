/*
 * Shows the countries for one offer category grouped by region in an expandable list, with global
 * travel ads in a first group. loadCountries fetches the list from the server, a background
 * TaskThread groups it through RegionsLoadCallback, and that callback refills regionNames and
 * countriesByRegion and rebinds the shared adapter. Tapping a country replaces this fragment with
 * that country's offers through the attached FragmentNavigator, while tapping an ad opens a dialog
 * or a web URL. When the arguments enable it, an advert dialog also appears each time the view is
 * built.
 */
package com.zalmefen.connect.offerstabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.TravelExpandableAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.KaligoAdvertDialog;
import com.zalmefen.connect.dialogs.WebViewDialog;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.models.ModelGlobalTravelAds;
import com.zalmefen.connect.models.ModelHomeScreenInfo;
import com.zalmefen.connect.models.ModelTravelCountriesResult;
import com.zalmefen.connect.models.ModelTravelCountry;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * class containing regions/countries list
 */
public class OfferTabsFragment extends BaseOffersFragment implements ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys written by newInstance and read back in onCreate, onViewCreated and
     * onChildClick, so all of these must use the same constants.
     */
    private static String categoryKey = "category";
    private static String endpointKey = "KALIGO_END_POINT";
    private static String kaligoEnabledKey = "KALIGO_IS_ENABLE";
    /**
     * Set in onAttach only when the activity implements FragmentNavigator, and cleared in
     * onDetach; both BackClickListener and onChildClick depend on it.
     */
    FragmentNavigator host;
    /**
     * Defaults to "All", but onCreate replaces it with the category argument whenever arguments
     * are present.
     */
    private String categoryName = "All";
    /**
     * The localized form of the category name, sent as category_id in analytics; it stays empty
     * when there are no arguments.
     */
    private String categoryId = "";
    private TextView categoryTitle;
    private ImageView backButton;
    SwipeRefreshLayout refreshLayout;
    ExpandableListView countriesList;
    /**
     * The group keys in display order. After a load, index 0 is always "add_tag" and the regions
     * follow in the order they first appear in the response.
     */
    ArrayList<String> regionNames;
    /**
     * Maps each key in regionNames to its children: ModelGlobalTravelAds under "add_tag" and
     * ModelTravelCountry under every region.
     */
    HashMap<String, List<Object>> countriesByRegion;
    /**
     * The adapter is given these same two collections in RegionsLoadCallback.onPostExecute, so it
     * must not be rebound to copies.
     */
    TravelExpandableAdapter adapter;

    public OfferTabsFragment() {
    }

    /**
     * The endpoint and enable flag are stored only when modelHomeInfoData is non-null. Otherwise
     * getString returns null for both, and the advert dialog and the Kaligo web dialog are both
     * skipped.
     */
    public static OfferTabsFragment newInstance(String category, ModelHomeScreenInfo.ModelHomeInfoData modelHomeInfoData) {
        OfferTabsFragment travelCountriesFragment = new OfferTabsFragment();
        Bundle args = new Bundle();
        args.putString(categoryKey, category);
        if (modelHomeInfoData != null){
            args.putString(endpointKey, modelHomeInfoData.getKaligoSignInApiEndpoint());
            args.putString(kaligoEnabledKey, modelHomeInfoData.getIsKaligoTravelEnable());
        }
        travelCountriesFragment.setArguments(args);
        return travelCountriesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString(categoryKey);
            if (categoryName != null) {
                // Derived only from a non-null name, which leaves categoryId empty when the
                // argument is missing.
                categoryId = AppUtils.getLocalizedText(categoryName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_countries, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh empty collections are made on each view creation, so the adapter shows nothing
        // until the first load completes.
        regionNames = new ArrayList<>();
        countriesByRegion = new HashMap<>();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_travel_tabs);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ((TextView) view.findViewById(R.id.tv_location)).setVisibility(View.GONE);
        categoryTitle = (TextView) view.findViewById(R.id.tv_offer_cat);
        backButton = (ImageView) view.findViewById(R.id.iv_back);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Spaces become underscores, so "Hotels Worldwide" gives the name
            // "anim_Hotels_Worldwide", which the shared-element transition uses to match the title
            // view.
            categoryTitle.setTransitionName("anim_" + categoryName.replace(" ", "_"));
        }
        countriesList = (ExpandableListView) view.findViewById(R.id.listview_outlets_countries);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_countires);
        refreshLayout.setOnRefreshListener(this);
        //set color schemes for swipe refresh.
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.color_blue),
                ContextCompat.getColor(getActivity(), R.color.color_blue_dark),
                ContextCompat.getColor(getActivity(), R.color.color_blue_fb_dark),
                ContextCompat.getColor(getActivity(), R.color.color_blue_light));
        View footerview = getActivity().getLayoutInflater().inflate(R.layout.layout_space_offer_tab, null, false);
        // The footer only adds space below the last group; passing false makes it unselectable, so
        // taps on it are ignored.
        countriesList.addFooterView(footerview, null, false);
        countriesList.setFooterDividersEnabled(false);
        // The adapter starts empty; its groupKeys and childrenMap are assigned after each load.
        adapter = new TravelExpandableAdapter(getActivity(), categoryName);
        countriesList.setAdapter(adapter);
        countriesList.setOnChildClickListener(this);
        if (categoryName != null) categoryTitle.setText(AppUtils.getCategoryDisplayName(categoryName));
        backButton.setOnClickListener(new BackClickListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.trans_move));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
        }
        //load the countries from the server once the refresh layout is ready
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadCountries();
            }
        });

        if (getArguments() != null){
            String loginApiEndpoint = getArguments().getString(endpointKey);
            String isKaligoTravelEnabled = getArguments().getString(kaligoEnabledKey);
            // The dialog is shown only when an endpoint exists and the flag is "1" or "true" in
            // any case, for example "TRUE"; "0" or a missing flag shows nothing.
            if (loginApiEndpoint != null && isKaligoTravelEnabled != null &&
                    (isKaligoTravelEnabled.equalsIgnoreCase("1")  || isKaligoTravelEnabled.equalsIgnoreCase("true"))){
                new KaligoAdvertDialog(getActivity(), null, loginApiEndpoint).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement FragmentNavigator, host stays null.
        if (context != null && context instanceof FragmentNavigator) {
            host = (FragmentNavigator) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that a detached fragment keeps no reference to its former activity.
        host = null;
        super.onDetach();
    }

    /**
     * Builds the country request and handles the spinner. On success with data, the spinner is
     * left on and RegionsLoadCallback turns it off after grouping; with no data, or on error, it
     * is turned off here.
     */
    private void loadCountries() {
        RequestListener requestListener = new RequestListener() {
            @Override
            public void requestStarted() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void requestCompleted(Object response) {
                try {
                    ModelTravelCountriesResult travelCountriesResult = (ModelTravelCountriesResult) response;
                    if (travelCountriesResult.getData() != null) {
                        // Grouping and sorting run on a TaskThread, and its callback then writes
                        // the results back into this fragment's fields.
                        TaskThread taskThread = new TaskThread(getActivity(), travelCountriesResult.getData(), new RegionsLoadCallback(OfferTabsFragment.this));
                        taskThread.start();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        };
        // Starts from the country endpoint, adds the shared query parameters, and then adds the
        // user's language and istravel=true.
        Uri.Builder uriBuilder = Uri.parse(ApiUrls.getCountryUrl()).buildUpon();
        ApiRequests.addCommonQueryParams(AppClass.getAppContext(), uriBuilder);
        uriBuilder.appendQueryParameter("language", AppPrefs.getLanguage(AppClass.getAppContext()));
        uriBuilder.appendQueryParameter("istravel", "true");

        // The response is parsed into ModelTravelCountriesResult before requestCompleted receives
        // it.
        ApiRequests2.enqueueRetryingJsonRequest(ModelTravelCountriesResult.class, uriBuilder.toString(), new HashMap<String, String>(), true, requestListener);
    }

    @Override
    public void onRefresh() {
        // A swipe repeats the whole load, and its callback clears and refills the existing
        // collections instead of appending to them.
        loadCountries();
    }

    /**
     * Finds the child through its group key, since groupPosition indexes regionNames. Group 0
     * ("add_tag") holds ads and every other group holds countries. Any exception is printed, and
     * false is returned so the list still treats the click as unhandled.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        try {
            Object obj = countriesByRegion.get(regionNames.get(groupPosition)).get(childPosition);
            if (obj instanceof ModelTravelCountry) {
                ModelTravelCountry countriesModelObj = (ModelTravelCountry) obj;
                // Replaces this fragment with the offers for the chosen country, passing along the
                // category, the short code and the display name.
                host.replaceFragment(this, OffersTabFragment.newInstanceWithCountry(categoryName, countriesModelObj.getShortname(), countriesModelObj.getName()), OffersTabFragment.class.getName());
                // The payload is built by string concatenation, so a short name "FR" with
                // category_id "x" produces {"country_code":"FR","category_id":"x"}.
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Travel", "select_country",
                        "{\"country_code\":\"" + countriesModelObj.getShortname() + "\",\"" +
                                "category_id\":\"" + categoryId + "\"}", true);
                TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext())+ " - " + categoryName+ " - "
                        + countriesModelObj.getName(), "Hotels Worldwide - country select");
            } else {
                // Any non-country child is cast here as an ad, so these children must be
                // ModelGlobalTravelAds.
                ModelGlobalTravelAds webModelObj = (ModelGlobalTravelAds) obj;
                if (webModelObj != null) {
                    // A Kaligo flag of "1" or any-case "true" takes priority over the deeplink and
                    // URL branches, and the endpoint comes from the fragment's arguments.
                    if(webModelObj.getIsKaligo()!=null &&(webModelObj.getIsKaligo().equals("1") || webModelObj.getIsKaligo().equalsIgnoreCase("true"))){
                        if (getArguments() != null){
                            String loginApiEndpoint = getArguments().getString(endpointKey);
                            if (loginApiEndpoint != null){
                                WebViewDialog kaligoWebDialog = new WebViewDialog(getActivity(), loginApiEndpoint);
                                kaligoWebDialog.show();
                            }
                        }
                    }else if (webModelObj.getIs_deeplink()==1) {
                        // Deeplink URLs are opened exactly as given. An ActivityNotFoundException
                        // here is caught by the outer catch, which also skips the ad analytics.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(webModelObj.getWeb_url())));
                    } else {
                        String url = webModelObj.getWeb_url();
                        try {
                            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Logged for every ad branch, including the Kaligo dialog, unless an earlier
                    // step threw an exception.
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Travel", "select_ad",
                            "{\"ad_id\":\"" + webModelObj.getId() + "\"}", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }
}
