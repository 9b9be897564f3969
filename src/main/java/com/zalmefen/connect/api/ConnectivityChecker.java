package com.zalmefen.connect.api;

import android.content.Context;

import com.zalmefen.connect.utils.NetworkUtils;

public final class ConnectivityChecker {

    /**
     * True when the device reports an active, connected network.
     */
    public static boolean isConnected(Context context) {
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }
}
