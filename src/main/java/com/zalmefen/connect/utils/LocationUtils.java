/*
 * Reports whether location is on: true when either the network or the GPS provider is enabled,
 * false otherwise.
 */
package com.zalmefen.connect.utils;

import android.content.Context;
import android.location.LocationManager;

public final class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        try {
            // A null context or service, or a provider check that throws, is caught below and
            // yields false.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return true;
            } else if (gpsEnabled) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
