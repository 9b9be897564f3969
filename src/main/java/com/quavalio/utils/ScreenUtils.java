package com.quavalio.utils;

import android.content.Context;

/**
 * Screen measures for sizing the in-app dialogs.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
