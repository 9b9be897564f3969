package com.quavalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavalio.EngagementManager;

/**
 * String values of the engagement client (auth token, user id, company key ...), kept in their
 * own SharedPreferences file of the application context held by EngagementManager.
 */
public final class PreferenceStore {
    private static final String PREFS_NAME = "engagement_prefs";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        return EngagementManager.getInstance().appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
