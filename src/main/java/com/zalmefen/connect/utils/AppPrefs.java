/*
 * Static access to the app's private SharedPreferences file for language, last known coordinates
 * and generic string values. Every accessor opens the file through initPrefs on first use, so
 * callers need no setup step. Writes go through apply(), which updates memory at once and saves to
 * disk in the background.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {
    /**
     * Shared by all methods and public; stays null until the first accessor or initPrefs call.
     */
    public static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("entertainer_app_preferences", 0);
    }

    public static String getLanguage(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Defaults to "en" when no language has been stored.
        return prefs.getString("sys_language", "en");
    }

    public static synchronized void setLanguage(Context context, String value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putString("sys_language", value).apply();
    }

    public static synchronized void setLongitude(Context context, String value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putString("longitude", value).apply();
    }

    public static synchronized void setLatitude(Context context, String value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putString("latitude", value).apply();
    }

    public static synchronized String getLatitude(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Coordinates are kept as strings; "0" comes back when none has been saved.
        return prefs.getString("latitude", "0");
    }

    public static synchronized String getLongitude(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        return prefs.getString("longitude", "0");
    }

    public static String getStringPref(Context context, String prefName) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Returns null, not an empty string, for an absent key.
        return prefs.getString(prefName, null);
    }

    public static synchronized void putString(Context context, String prefName, String value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putString(prefName, value).apply();
    }

    public static synchronized void resetIntPref(Context context, String prefName) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Writes 0 rather than removing the key, so later reads get 0 instead of their own
        // default.
        prefs.edit().putInt(prefName, 0).apply();
    }

    public static synchronized void setLanguageChanged(Context context, Boolean value) {
        if (prefs == null) {
            initPrefs(context);
        }
        prefs.edit().putBoolean("is_language_change", value).apply();
    }
}
