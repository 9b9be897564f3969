/*
 * LocationManager listener for the network provider that startLocationUpdates registers; it
 * handles one callback and then unregisters, and does nothing once the activity is finishing. A
 * fix is stored in AppPrefs as strings, reported to AppboyHelper, dismisses gpsDialog and
 * broadcasts the outlets action when no latitude was stored before. A null fix may raise
 * GpsSettingsDialog under the same setting and provider checks as LastLocationSuccessListener.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dialogs.GpsSettingsDialog;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.AppClass;

final class LocationChangeListener implements LocationListener {
    final DeepLinkHandler handler;

    LocationChangeListener(DeepLinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (handler.activity != null && !handler.activity.isFinishing()) {
            if (handler.locationManager != null) {
                // Removed before the location is examined, so even a null fix ends this
                // registration; a later startLocationUpdates call registers a fresh listener.
                handler.locationManager.removeUpdates(this);
            }
            if (location != null) {
                try {
                    if (AppFlags.debugEnabled) {

                    }
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // Previous latitude is read first; a stored null or "0" leads to the
                    // broadcast, a stored "48.1" does not.
                    String latitude = AppPrefs.getLatitude(AppClass.getAppContext());
                    AppPrefs.setLatitude(AppClass.getAppContext(), String.valueOf(lat));
                    AppPrefs.setLongitude(AppClass.getAppContext(), String.valueOf(lng));
                    AppboyHelper.updateLocation();
                    if (latitude == null || latitude.equals("0")) {
                        Intent intent = new Intent("com.zalmefen.fml.outlets");
                        handler.activity.sendBroadcast(intent);
                    }
                    if (handler.gpsDialog != null && handler.gpsDialog.isShowing()) {
                        handler.gpsDialog.dismiss();
                    }
                } catch (Exception exception) {
                }
            } else {
                try {
                    if (SettingsPrefs.prefs == null) {
                        SettingsPrefs.initPrefs();
                    }
                    String gpsDialog = SettingsPrefs.prefs.getString("dont_show_gps_setting", "0");
                    if (gpsDialog.equals("0")) {
                        // No dialog when locationManager is unset or the network provider is
                        // enabled.
                        if (handler.locationManager != null && !handler.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            if (handler.gpsDialog == null) {
                                handler.gpsDialog = new GpsSettingsDialog(handler.activity);
                                handler.gpsDialog.show();
                            } else {
                                handler.gpsDialog.cancel();
                                handler.gpsDialog.show();
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Provider state changes are not acted on; only onLocationChanged does work.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
