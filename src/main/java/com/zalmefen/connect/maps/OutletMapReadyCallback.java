/*
 * Configures the Google map once it is ready, stores it on the activity and starts the activity's
 * map setup.
 */
package com.zalmefen.connect.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class OutletMapReadyCallback implements OnMapReadyCallback {
    final ActivityOutletMap activity;

    OutletMapReadyCallback(ActivityOutletMap activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The map is stored on the activity before setUpMap runs, so the setup step has it
        // available.
        this.activity.googleMap = googleMap;
        // The new map click listener is given this callback object.
        this.activity.googleMap.setOnMapClickListener(new IgnoredMapClickListener(this));
        ActivityOutletMap.setUpMap(this.activity);
    }
}
