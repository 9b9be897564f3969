/*
 * Loads the saved locations from the local database, splits them into active and upcoming lists,
 * orders each by name and then by the current language, and finds the stored location among the
 * active ones. doInBackground only fills this object's own fields. onEnd reads those fields
 * afterwards, copies them into the controller's shared headers and childItems, and builds a new
 * adapter for the list. When the database yields nothing, onEnd asks the server instead.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Context;
import android.util.SparseArray;

import com.zalmefen.connect.adapters.LocationExpandableAdapter;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelLocationItem;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DbLocationsCallback extends TaskCallback {

    ArrayList<String> headers;
    private SparseArray<ArrayList<ModelLocationItem>> childItems;
    final LocationListController controller;
    /**
     * Index of the stored location within the active list, or -1 when it is not among the active
     * locations; onEnd copies it to controller.selectedChild.
     */
    int selectedChild = -1;

    DbLocationsCallback(LocationListController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void doInBackground(Context context, Object obj) {
        try {

            EntertainerDatabaseHandler.init(AppClass.getAppContext());
            List<ModelLocationItem> locations = EntertainerDatabaseHandler.queryAll(ModelLocationItem.class);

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
                // Name order is applied first. sortByLanguage then moves items in the current
                // language to the front, and keeps this name order within each part because its
                // split preserves relative order.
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

            activeLocations = LocationListController.sortByLanguage(activeLocations);
            upcommingLocations = LocationListController.sortByLanguage(upcommingLocations);

            // Key 0 holds the active list and key 1 the upcoming list, and a key is put only when
            // its list is non-empty.
            childItems = new SparseArray<ArrayList<ModelLocationItem>>();

            String currentSelectedLocationID = UserPrefs.getLocation(AppClass.getAppContext());

            // Group 0 holds the active locations. The stored location is searched only there, and
            // selectedChild stays -1 when it is not found.
            if (activeLocations.size() > 0) {

                childItems.put(0, activeLocations);

                for (int i = 0; i < activeLocations.size(); i++) {
                    if (activeLocations.get(i).getId().equals(currentSelectedLocationID)) {
                        selectedChild = i;
                        break;
                    }
                }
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
        catch (Exception e) {
            e.printStackTrace();
        }

        super.doInBackground(context, obj);
    }

    @Override
    public void onEnd(Context context) {

        try {
            // childItems is still null if doInBackground threw before creating it; that case and
            // an empty database both lead to a server fetch instead of a list update.
            if (childItems == null || childItems.size() == 0) {
                controller.fetchLocations();
            }
            else {

                controller.selectedChild = selectedChild;

                controller.headers.clear();
                controller.headers.addAll(headers);

                controller.childItems.clear();

                // Copies by position rather than by key, so groups are renumbered from 0: with no
                // active locations the upcoming list ends up as group 0.
                for (int i = 0; i < childItems.size(); i++) {
                    controller.childItems.put(i, childItems.valueAt(i));
                }

                controller.adapter = new LocationExpandableAdapter(controller.activity, controller.headers, controller.childItems);

                // The selection combines controller.selectedGroup, which this callback leaves as
                // it is, with the selectedChild found in doInBackground.
                controller.adapter.setSelection(controller.selectedGroup, controller.selectedChild);

                controller.listView.setAdapter(controller.adapter);
                controller.adapter.notifyDataSetChanged();

                // Every group is expanded; the controller consumes group clicks, so they cannot be
                // collapsed by tapping afterwards.
                for (int i = 0; i < controller.childItems.size(); i++) {
                    controller.listView.expandGroup(i);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onEnd(controller.activity);
    }
}
