package com.zalmefen.connect.api;

import android.content.Context;

import java.util.Map;

/**
 * Common request fields, as ApiRequests builds them.
 */
public final class ApiParams {

    /**
     * Puts the language, the fixed defaults and the stored session entries into params.
     */
    public static void addCommonParams(Context context, Map<String, String> params) {
        ApiRequests.addLanguageFields(context, params);
    }

    public static String getDeviceModel() {
        return ApiRequests.getDeviceModel();
    }

    /**
     * The Android ID, or "" when it cannot be read.
     */
    public static String getDeviceUid(Context context) {
        return ApiRequests.getAndroidId(context);
    }
}
