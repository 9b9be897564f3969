/*
 * Map click listener set by OutletMapReadyCallback. It keeps a reference to that callback but does
 * nothing with it or with the tapped position.
 */
package com.zalmefen.connect.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map taps are received and ignored.
 */
final class IgnoredMapClickListener implements GoogleMap.OnMapClickListener {
    final OutletMapReadyCallback outer;

    IgnoredMapClickListener(OutletMapReadyCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onMapClick(LatLng latlng) {
    }
}
