/*
 * Callback for the fused update request from startLocationUpdates, made one-shot by unregistering
 * on its first result. It takes the newest location of the batch and applies the same storage,
 * analytics, broadcast and dialog handling as LastLocationSuccessListener. Unlike
 * LocationChangeListener it does not check whether the activity is finishing.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.dialogs.GpsSettingsDialog;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.utils.SettingsPrefs;
import com.zalmefen.fmlentertainer.AppClass;

final class LocationUpdateCallback extends LocationCallback {
    final DeepLinkHandler handler;

    LocationUpdateCallback(DeepLinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        if (handler.fusedLocationClient != null) {
            // Unregistered before the result is read, so no further batches come here even when
            // this one is empty.
            handler.fusedLocationClient.removeLocationUpdates(this);
        }
        if (locationResult != null) {
            // getLastLocation gives the most recent fix in the result, or null when it holds none.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                try {
                    if (AppFlags.debugEnabled) {

                    }
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // Old latitude is read before the write; null or "0" means no earlier fix and
                    // leads to the broadcast.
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
                } catch (Exception e) {
                }
            } else {
                try {
                    if (SettingsPrefs.prefs == null) {
                        SettingsPrefs.initPrefs();
                    }
                    String gpsDialog = SettingsPrefs.prefs.getString("dont_show_gps_setting", "0");
                    if (gpsDialog.equals("0")) {
                        // The settings dialog appears only when locationManager exists and the
                        // network provider is off.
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
}
