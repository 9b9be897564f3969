/*
 * Stores config values from the server in its own private preferences file and reads them back.
 * saveConfig writes one ModelConfigItem, and the getters open the file on first use, as AppPrefs
 * does.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmefen.connect.models.ModelConfigApiResult;
import com.zalmefen.fmlentertainer.AppClass;

public final class ConfigPrefs {
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("entertainer_config_preferences", 0);
    }

    /**
     * A key is overwritten only when the item's field is non-empty, so a null or empty field keeps
     * the value saved earlier.
     */
    public static synchronized void saveConfig(Context context, ModelConfigApiResult.ModelConfigItem item) {
        SharedPreferences.Editor editor = null;
        try {
            if (prefs == null) {
                initPrefs(context);
            }
            editor = prefs.edit();
            // Each non-empty field of the item is written.
            if (!TextUtils.isEmpty(item.getLogAnalytics())) {
                editor.putString("is_anaylictis_off", item.getLogAnalytics());
            }
            if (!TextUtils.isEmpty(item.getCountries())) {
                editor.putString("config_countries_v", item.getCountries());
            }
            if (!TextUtils.isEmpty(item.getCurrencies())) {
                editor.putString("confiq_currencies_v", item.getCurrencies());
            }
            if (!TextUtils.isEmpty(item.getLocations())) {
                // The current language is prefixed: with language en and value 5, the stored
                // string is en_5.
                editor.putString("config_locations_v", AppPrefs.getLanguage(AppClass.getAppContext()) + "_" + item.getLocations());
            }
            if (!TextUtils.isEmpty(item.getFilters())) {
                editor.putString("config_filters_v", item.getFilters());
            }
            editor.apply();
        } catch (Exception e) {
            // If a getter throws midway, the fields already put are still applied before the error
            // is printed.
            if (editor != null) {
                editor.apply();
            }
            e.printStackTrace();
        }
    }

    public static String getAnalyticsOff(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Returns the string "true" when nothing has been saved.
        return prefs.getString("is_anaylictis_off", "true");
    }

    public static String getConfigString(Context context, String prefName) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getString(prefName, null);
    }
}
