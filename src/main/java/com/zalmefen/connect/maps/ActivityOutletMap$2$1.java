package com.zalmefen.connect.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map taps are received and ignored.
 */
final class ActivityOutletMap$2$1 implements GoogleMap.OnMapClickListener {
    final ActivityOutletMap$2 outer;

    ActivityOutletMap$2$1(ActivityOutletMap$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void onMapClick(LatLng latlng) {
    }
}
