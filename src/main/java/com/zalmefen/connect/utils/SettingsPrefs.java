/*
 * Static accessors for a private settings preferences file, opened on first use from
 * AppClass.getAppContext rather than a passed Context, so that context must exist before the first
 * call.
 */
package com.zalmefen.connect.utils;

import android.content.SharedPreferences;

import com.zalmefen.fmlentertainer.AppClass;

public final class SettingsPrefs {
    public static SharedPreferences prefs;

    public static void initPrefs() {
        prefs = AppClass.getAppContext().getSharedPreferences("settings_preferences", 0);
    }

    public static synchronized void setGpsDialogDismissed(String status) {
        if (prefs == null) {
            initPrefs();
        }
        prefs.edit().putString("dont_show_gps_setting", status).apply();
    }

    public static synchronized void setBoolean(String prefName, Boolean value) {
        if (prefs == null) {
            initPrefs();
        }
        prefs.edit().putBoolean(prefName, value).apply();
    }

    public static Boolean getBoolean(String prefName) {
        if (prefs == null) {
            initPrefs();
        }
        // An unset key reads as false.
        return prefs.getBoolean(prefName, false);
    }

    public static synchronized void resetInt(String prefName) {
        if (prefs == null) {
            initPrefs();
        }
        // Stores 0 instead of removing the key, so getInt then returns 0 rather than the caller's
        // default.
        prefs.edit().putInt(prefName, 0).apply();
    }

    public static int getInt(String prefName, int defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        // defaultValue applies only while the key has never been set or reset.
        return prefs.getInt(prefName, defaultValue);
    }

    public static synchronized void setInt(String prefName, int value) {
        if (prefs == null) {
            initPrefs();
        }
        prefs.edit().putInt(prefName, value).apply();
    }
}
