/*
 * Turns a location response, from the server or from the bundled file, into the two-group list and
 * replaces the locations table with it when it holds any locations. It then displays the list and
 * saves the selection. doInBackground fills version, headers, childItems and selectedChild. onEnd
 * reads those fields, copies them into the controller, and then stores the language plus the
 * response version as local_locations_v. When the response yields no locations, onEnd falls back
 * to the bundled file and the server, using the same version checks as LocationRefreshRunnable.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Context;
import android.util.SparseArray;

import com.zalmefen.connect.adapters.LocationExpandableAdapter;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelLocationApiResponce;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description ,contains code to fill up the location adapter from server.
 */
final class RemoteLocationsCallback extends TaskCallback {

    /**
     * The response version, stored in onEnd as part of local_locations_v.
     */
    String version;
    ArrayList<String> headers;
    private SparseArray<ArrayList<ModelLocationItem>> childItems;
    final LocationListController controller;
    /**
     * Index of the stored location in the active list, or -1.
     */
    int selectedChild = -1;

    RemoteLocationsCallback(LocationListController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void doInBackground(Context context, Object obj) {
        try {

            ModelLocationApiResponce response = (ModelLocationApiResponce) obj;

            // A null response leaves childItems null, which onEnd treats as having no locations.
            if (response != null) {

                version = response.getVersion();

                List<ModelLocationItem> locations = response.getData().getLocations();

                ArrayList<ModelLocationItem> activeLocations = new ArrayList<ModelLocationItem>();
                ArrayList<ModelLocationItem> upcommingLocations = new ArrayList<ModelLocationItem>();

                for (int i = 0; i < locations.size(); i++) {
                    if (locations.get(i).isActive()) {
                        activeLocations.add(locations.get(i));
                    }
                    else {
                        upcommingLocations.add(locations.get(i));
                    }
                }

                try {
                    Collections.sort(activeLocations, new LocationNameComparator(controller));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Collections.sort(upcommingLocations, new LocationNameComparator(controller));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Same ordering as the database path: name order first, then items in the current
                // language moved to the front.
                activeLocations = LocationListController.sortByLanguage(activeLocations);
                upcommingLocations = LocationListController.sortByLanguage(upcommingLocations);

                childItems = new SparseArray<ArrayList<ModelLocationItem>>();

                String currentSelectedLocationID = UserPrefs.getLocation(AppClass.getAppContext());

                if (activeLocations != null && activeLocations.size() > 0) {

                    childItems.put(0, activeLocations);

                    for (int i = 0; i < activeLocations.size(); i++) {
                        if (activeLocations.get(i).getId().equals(currentSelectedLocationID)) {

                            selectedChild = i;
                            break;
                        }
                    }
                }

                // The table is cleared before the batch save, so the database ends up holding only
                // this response's locations, with the active ones listed first.
                List<Object> allLocations = new ArrayList<Object>();

                if (activeLocations != null) {
                    allLocations.addAll(activeLocations);
                }
                allLocations.addAll(upcommingLocations);

                // A response with no locations leaves the existing table untouched.
                if (allLocations.size() > 0) {
                    EntertainerDatabaseHandler.init(AppClass.getAppContext());

                    EntertainerDatabaseHandler.clearTable(ModelLocationItem.class);
                    EntertainerDatabaseHandler.saveAllOrUpdateBatch(allLocations, ModelLocationItem.class);
                }

                if (upcommingLocations.size() > 0) {
                    childItems.put(1, upcommingLocations);
                }

                headers = new ArrayList<String>();

                // Put Coming soon header
                if (childItems.size() != 1) {
                    if (upcommingLocations.size() > 0) {
                        headers.add(context.getResources().getString(R.string.coming_soon_at_these));
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.doInBackground(context, obj);
    }

    @Override
    public void onEnd(Context context) {
        try {
            if (childItems == null || childItems.size() == 0) {

                // With no locations, the bundled file is read if no version is stored yet.
                if (AppPrefs.getStringPref(controller.activity, "local_locations_v") == null) {
                    TaskThread task = new TaskThread(controller.activity, new LocalLocationsCallback(controller));
                    task.start();
                }

                // The server is asked if no version is stored, or if config_locations_v is set and
                // differs from the stored version.
                if (AppPrefs.getStringPref(AppClass.getAppContext(), "local_locations_v") == null
                        || (ConfigPrefs.getConfigString(AppClass.getAppContext(), "config_locations_v") != null && !AppPrefs
                        .getStringPref(AppClass.getAppContext(), "local_locations_v").equals(
                                (ConfigPrefs.getConfigString(AppClass.getAppContext(), "config_locations_v"))))) {
                    controller.fetchLocations();
                }
            }
            else {

                controller.selectedChild = selectedChild;

                controller.headers.clear();
                controller.headers.addAll(headers);

                controller.childItems.clear();

                // Groups are renumbered from 0 by position, so upcoming locations become group 0
                // when there are no active ones.
                for (int i = 0; i < childItems.size(); i++) {
                    controller.childItems.put(i, childItems.valueAt(i));
                }

                controller.adapter = new LocationExpandableAdapter(controller.activity, controller.headers, controller.childItems);
                controller.adapter.setSelection(controller.selectedGroup, controller.selectedChild);

                controller.listView.setAdapter(controller.adapter);
                controller.adapter.notifyDataSetChanged();

                for (int i = 0; i < controller.childItems.size(); i++) {
                    controller.listView.expandGroup(i);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (childItems != null && childItems.size() > 0) {

                // mandatory is false only when the stored version equals config_locations_v.
                // Otherwise saveSelectedLocation calls the listener even when the id did not
                // change. This check reads the version before it is overwritten below.
                if (AppPrefs.getStringPref(AppClass.getAppContext(), "local_locations_v") != null
                        && AppPrefs.getStringPref(AppClass.getAppContext(), "local_locations_v").equals(
                        (ConfigPrefs.getConfigString(AppClass.getAppContext(), "config_locations_v")))) {
                    controller.saveSelectedLocation(false);
                }
                else {
                    controller.saveSelectedLocation(true);
                }

                // Stored as language, underscore and response version: language "en" with version
                // "7" gives "en_7".
                AppPrefs.putString(controller.activity, "local_locations_v", AppPrefs.getLanguage(AppClass.getAppContext()) + "_"
                        + version);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onEnd(controller.activity);
    }
}
