/*
 * Drives a two-group expandable list of locations, active ones first and upcoming ones second, and
 * saves the one the user picks. refresh posts a LocationRefreshRunnable, which starts loads from
 * the database, the bundled file and the server. The callbacks of those loads write straight into
 * this object's headers, childItems, adapter and selectedChild, so these package-visible fields
 * are state shared with them. onChildClick only records and highlights a choice.
 * saveSelectedLocation writes that choice to preferences and notifies listener.
 */
package com.zalmefen.connect.homecontrolers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zalmefen.connect.adapters.LocationExpandableAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.models.ModelLocationApiResponce;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.screentracking.EngagementTracker;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @description handles location listing.
 */
final class LocationListController implements ExpandableListView.OnChildClickListener {

    /**
     * These are the same collections the adapters are built on, so the callbacks clear and refill
     * them in place rather than replacing them.
     */
    ArrayList<String> headers;
    SparseArray<ArrayList<ModelLocationItem>> childItems;
    LocationExpandableAdapter adapter;
    ExpandableListView listView;
    /**
     * selectedGroup and selectedChild index into childItems. A selectedChild of -1 means nothing
     * is chosen, and saveSelectedLocation then stores nothing.
     */
    int selectedGroup = 0;
    int selectedChild = -1;

    /**
     * Created once for the default locale, so name sorting follows that locale's rules.
     */
    Collator collator;
    private ProgressBar progressBar;
    Activity activity;

    LocationListController(Activity activity, ProgressBar progressBar, ExpandableListView listView) {

        this.activity = activity;
        this.progressBar = progressBar;
        this.listView = listView;

        collator = Collator.getInstance(Locale.getDefault());

        childItems = new SparseArray<ArrayList<ModelLocationItem>>();
        headers = new ArrayList<String>();

        // Starts with an empty adapter over the empty shared collections; LocationRefreshRunnable
        // treats a zero group count as the signal to load.
        adapter = new LocationExpandableAdapter(this.activity, headers, childItems);

        // Returning true consumes group clicks, so tapping a header never collapses a group; the
        // callbacks expand every group after loading.
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        this.listView.setAdapter(adapter);
        this.listView.setOnChildClickListener(this);
    }

    /**
     * Fetch List From Server & Hit the API.
     * <p/>
     * <p>
     * Hit the API and Store the Data in EntertainerDatabaseHandler.
     * </p>
     */
    void fetchLocations() {

        // The progress bar is shown while the request runs and hidden on success and on error
        // alike.
        final RequestListener locationListener = new RequestListener() {

            @Override
            public void requestStarted() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestCompleted(Object response) {
                try {
                    ModelLocationApiResponce result = (ModelLocationApiResponce) response;

                    // Only a response with http_response 200 and a non-null location list is
                    // passed on; anything else leaves the list unchanged apart from hiding the
                    // progress bar.
                    if (result != null && result.getHttp_response() == 200 && result.getData() != null && result.getData().getLocations() != null) {

                        // RemoteLocationsCallback groups, stores and displays the result on a
                        // TaskThread.
                        TaskThread task = new TaskThread(activity, result, new RemoteLocationsCallback(LocationListController.this));

                        task.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        // The request URL is the base URL plus /locations, with the app language added as query
        // parameters.
        Uri.Builder builder = Uri.parse(ApiUrls.getBaseUrl() + "/locations").buildUpon();

        ApiRequests.addLanguageQueryParams(AppClass.getAppContext(), builder);

        new StringBuilder("Location Api").append(builder.toString());
        AppFlags.enabled.booleanValue();

        // The listener casts the result to ModelLocationApiResponce, the type passed here.
        ApiRequests2.enqueueRetryingJsonRequest(ModelLocationApiResponce.class, builder.toString(), new HashMap<String, String>(), true,
                locationListener);
    }

    /**
     * Loads the list when it is still empty (see LocationRefreshRunnable), on the list's thread.
     */
    void refresh() {
        listView.post(new LocationRefreshRunnable(this));
    }

    interface LocationChangeListener {
        void onLocationChanged();
    }

    /**
     * Notified by saveSelectedLocation; when it is null, no notification is sent.
     */
    LocationChangeListener listener;

    /**
     * Sort List based on Language.
     * <p/>
     */
    static ArrayList<ModelLocationItem> sortByLanguage(ArrayList<ModelLocationItem> locations) {

        // Reorders the given list in place and returns that same list. For any language other than
        // "en", items in the current language move to the front and the rest follow, each part
        // keeping its earlier order. For example, with language "fr" and names sorted as A(en),
        // B(fr), C(fr), the result is B, C, A. For "en" the list is returned unchanged.
        try {
            String currentLanguage = AppPrefs.getLanguage(AppClass.getAppContext());

            if (!currentLanguage.equals("en")) {

                ArrayList<ModelLocationItem> matchedMarket = new ArrayList<ModelLocationItem>();
                ArrayList<ModelLocationItem> notMatchedMarket = new ArrayList<ModelLocationItem>();

                for (int i = 0; i < locations.size(); i++) {

                    if (locations.get(i).getLanguage().equals(currentLanguage)) {
                        matchedMarket.add(locations.get(i));
                    }
                    else {
                        notMatchedMarket.add(locations.get(i));
                    }
                }

                // The list is rebuilt by prepending: the non-matching items are inserted first,
                // then the matching items are inserted at index 0 ahead of them.
                locations.clear();
                locations.addAll(0, notMatchedMarket);
                locations.addAll(0, matchedMarket);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return locations;
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * android.widget.ExpandableListView.OnChildClickListener#onChildClick
    * (android.widget.ExpandableListView, android.view.View, int, int, long)
    */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        try {

            // Only records and highlights the choice; nothing is stored until saveSelectedLocation
            // runs.
            this.selectedGroup = groupPosition;
            this.selectedChild = childPosition;

            adapter.setSelection(selectedGroup, selectedChild);
            adapter.notifyDataSetChanged();

            // Groups are re-expanded after the data-set change so that both stay open.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }

            // Returning true marks the click as handled.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the chosen location and then calls listener when the stored id changed or mandatory
     * is true. If the old and new ids are both "5", the listener runs only when mandatory is true.
     * With no selection (selectedChild -1) both ids stay null, so again only mandatory triggers
     * it.
     */
    void saveSelectedLocation(boolean mandatory) {
        String oldLocationID = null;
        String newLocationID = null;

        if (selectedChild != -1) {
            try {
                oldLocationID = UserPrefs.getLocation(AppClass.getAppContext());
                // An index that no longer fits childItems throws here; the outer catch handles it,
                // which also skips the analytics calls below.
                newLocationID = childItems.get(selectedGroup).get(selectedChild).getId();

                ModelLocationItem selectedItem = childItems.get(selectedGroup).get(selectedChild);
                SharedPreferences.Editor editor = null;

                // Store the selected location in the user preferences
                try {
                    // loginPrefs is initialised on first use before editing.
                    if (UserPrefs.loginPrefs == null) {
                        UserPrefs.initLoginPrefs(activity);
                    }
                    String keySuffix = UserPrefs.getUserId(activity);
                    editor = UserPrefs.loginPrefs.edit();
                    // The location id and name keys carry the user id as suffix, so each user
                    // keeps a separate location; the other keys have no suffix.
                    editor.putString("location_" + keySuffix, selectedItem.getId());
                    editor.putString("is_user_has_sa_offers", "" + selectedItem.is_show_category());
                    editor.putString("loc_name_" + keySuffix, selectedItem.getName());
                    editor.putString("selected_loc_lat", "" + selectedItem.getLat());
                    // user_currency keeps its previous value when the location has no currency,
                    // and the savings broadcast is sent only when a currency is written here.
                    if (selectedItem.getCurrency() != null && !TextUtils.isEmpty(selectedItem.getCurrency())) {
                        editor.putString("user_currency", selectedItem.getCurrency());
                        AppUtils.sendSavingUpdateBroadcast(AppClass.getAppContext());
                    }
                    editor.putString("selected_loc_lng", "" + selectedItem.getLng());
                    editor.putString("selected_loc_bg", "" + selectedItem.getBackground());
                    editor.putString("download_curr_loc_bg", "" + selectedItem.isReload_background());
                    editor.apply();
                    SettingsPrefs.setInt("is_careen_enabled_for_location", selectedItem.getIs_careem_enabled());
                }
                catch (Exception e) {
                    // Keys put before the failure are still applied.
                    if (editor != null) {
                        editor.apply();
                    }
                    e.printStackTrace();
                }

                AnalyticsEventJsonHandler.logEvent(activity, "Home", "select_location", "{\"location_id\":\""
                        + childItems.get(selectedGroup).get(selectedChild).getId() + "\"}", true);

                TagManagerHelper.pushScreenEvent(childItems.get(selectedGroup).get(selectedChild).getName() + " - country change",
                        "Country Change");
            }
            catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        // These calls and the listener check run even when nothing was selected.
        AppClass.applyLanguageDefaults();

        EngagementTracker.sendCode("LOCATION_SELECTION");
        AppboyHelper.logEvent("LOCATION_SELECTION");

        if (listener != null && ((oldLocationID != null && newLocationID != null && !oldLocationID.equals(newLocationID)) || mandatory)) {
            listener.onLocationChanged();
        }
    }
}
