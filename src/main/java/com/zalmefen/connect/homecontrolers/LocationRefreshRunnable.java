/*
 * Loads the location list only while the adapter shows nothing. Before loading, it clears the
 * stored locations version when the language has changed, so that the data is loaded again. In
 * that case it starts a database load, and also a bundled-file load when no version is stored. It
 * asks the server when no version is stored or when the stored version differs from a configured
 * one.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.ConfigPrefs;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;

final class LocationRefreshRunnable implements Runnable {

    final LocationListController controller;

    LocationRefreshRunnable(LocationListController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.adapter == null || controller.adapter.getGroupCount() == 0 || controller.adapter.getChildrenCount(0) == 0) {

            // An adapter built for another language also makes the data stale, and clearing
            // local_locations_v forces the bundled-file and server loads below.
            if (controller.adapter != null && controller.adapter.countryCode != null
                    && !controller.adapter.countryCode.equals(AppPrefs.getLanguage(controller.activity))) {
                AppPrefs.putString(controller.activity, "local_locations_v", null);
            }

            if (AppPrefs.prefs == null) {
                AppPrefs.initPrefs(controller.activity);
            }

            // Language changed: force the locations to be reloaded
            if (AppPrefs.prefs.getBoolean("is_language_change", false)) {

                AppPrefs.putString(controller.activity, "local_locations_v", null);
                AppPrefs.setLanguageChanged(controller.activity, false);
            }

            // The loads below run independently. Each one that finds data builds a new adapter, so
            // whichever finishes last decides what the list shows.
            TaskThread task = new TaskThread(controller.activity, new DbLocationsCallback(controller));
            task.start();

            if (AppPrefs.getStringPref(controller.activity, "local_locations_v") == null) {
                TaskThread task2 = new TaskThread(controller.activity, new LocalLocationsCallback(controller));
                task2.start();
            }

            // The server is asked when no version is stored, or when config_locations_v is set and
            // differs from the stored version.
            if (AppPrefs.getStringPref(AppClass.getAppContext(), "local_locations_v") == null
                    || (ConfigPrefs.getConfigString(AppClass.getAppContext(), "config_locations_v") != null && !AppPrefs
                    .getStringPref(AppClass.getAppContext(), "local_locations_v").equals(
                            (ConfigPrefs.getConfigString(AppClass.getAppContext(), "config_locations_v"))))) {
                controller.fetchLocations();
            }
        }
    }
}
