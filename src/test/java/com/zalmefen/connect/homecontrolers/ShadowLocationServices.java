/*
 * Replaces LocationServices.getFusedLocationProviderClient under Robolectric with a dynamic proxy
 * that answers each call by method name and return type. A test that lists this shadow can set a
 * network fix on Robolectric's LocationManager to control what getLastLocation yields.
 */
package com.zalmefen.connect.homecontrolers;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Stand-in for Google Play services' fused location provider, which doesn't run under Robolectric:
 * its last location is the device's last network fix (Robolectric's location manager), and its
 * update requests succeed without delivering anything.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        // The manager is fetched once per client, but each getLastLocation call reads it again, so
        // a fix set later is still seen.
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLastLocation")) {
                        // The task is already complete and holds whatever network fix is set,
                        // which may be null.
                        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                    }
                    // Any other method returning Task, such as a location update request,
                    // completes at once with a null result.
                    if (method.getReturnType() == Task.class) {
                        return Tasks.forResult(null);
                    }
                    // equals and hashCode use identity, so each proxy is equal only to itself.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    // Any remaining method, toString included, returns this fixed label.
                    return "fused location stand-in";
                });
    }
}
