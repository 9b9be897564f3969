package com.zalmefen.connect.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for Google Play services' side of the map, which doesn't run under Robolectric: the
 * services' availability, and the map fragment's map, a FakeMap the test hands over.
 */
public final class ShadowGoogleMaps {
    /** What the availability check answers. */
    static int status = ConnectionResult.SUCCESS;
    /** The map the next map fragment gets ready. */
    public static FakeMap map;

    private ShadowGoogleMaps() {
    }

    @Implements(GooglePlayServicesUtil.class)
    public static class Availability {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return status;
        }
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            callback.onMapReady(map.map);
        }
    }
}
