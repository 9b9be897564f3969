package com.app.net;

import android.text.TextUtils;

import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;

public final class ApiUrls {

    /**
     * The "prefix_gamification" setting while the app allows its prefix overrides (as its other
     * prefix_* settings), else the app's API base URL.
     */
    private static String baseUrl() {
        String prefix = AppPrefs.getStringPref(AppClass.getAppContext(), "prefix_gamification");
        if (AppFlags.allowUrlPrefixOverride && !TextUtils.isEmpty(prefix)) {
            return prefix;
        }
        return com.zalmefen.connect.common.ApiUrls.getBaseUrl();
    }

    /**
     * The path is appended verbatim, so baseUrl must not end with a slash.
     */
    public static String getLevelsInfoUrl() {
        return baseUrl() + "/getlevelsinfo";
    }

    public static String getBadgesInfoUrl() {
        return baseUrl() + "/getbadgesinfo";
    }

    public static String getSmilesUrl() {
        return baseUrl() + "/get_smiles";
    }
}
