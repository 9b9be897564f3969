/*
 * Reports whether the device has an active network that is both available and connected, by asking
 * ConnectivityManager.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo().isAvailable() || !connectivity.getActiveNetworkInfo().isConnected()) {
                available = false;
            }
            return available;
        } catch (Exception e) {
            // Any exception, such as a null service, yields true, so a failed check counts as
            // online.
            return true;
        }
    }
}
