/*
 * A `GoogleMap` whose delegate is a dynamic proxy handled by this object, so tests can run the
 * app's map code without a renderer. The same handler serves every proxy it creates. It records
 * the `MarkerOptions` of each `addMarker` call and empties them on `clear`, holds a camera
 * position, and stores each single-argument `set…` listener under the setter's name. The
 * constructor also installs a proxy camera-update factory into `CameraUpdateFactory`. Its calls
 * return proxy tokens mapped in `updates` to camera positions, and `moveCamera` or `animateCamera`
 * adopts the position of a known token. `settle` and `tapMarker` call the stored listeners by
 * reflection, and the visible region is computed from the camera target and `visibleWidth`.
 */
package com.zalmefen.connect.maps;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: a GoogleMap whose delegate, instead of Google's map renderer (which doesn't run
 * under Robolectric), keeps what the app asks of it: the markers, the camera, the listeners. The
 * test moves the camera and taps markers through the listeners the app registered.
 */
public final class FakeMap implements InvocationHandler {
    /**
     * Options of every marker added since the last `clear`, in the order added; tests read it
     * directly.
     */
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final GoogleMap map;
    /**
     * Listener objects keyed by the delegate setter's name, such as `setOnCameraChangeListener`; a
     * later registration replaces an earlier one.
     */
    private final Map<String, Object> listeners = new HashMap<>();
    /**
     * Keys are the token proxies returned by the factory; an identity map compares them by
     * reference and never sends `equals` or `hashCode` through the proxy handler.
     */
    private final Map<Object, CameraPosition> updates = new IdentityHashMap<>();
    /**
     * The camera before the app moves it: target (0, 0), zoom 2, no tilt or bearing.
     */
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    /**
     * The width in meters that the visible region spans; `settle` changes it.
     */
    private double visibleWidth = 40000;

    public FakeMap() throws Exception {
        map = new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class));
        // CameraUpdateFactory needs the Maps module's factory; this one describes the camera it asks for.
        for (Method method : CameraUpdateFactory.class.getMethods()) {
            if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == ICameraUpdateFactoryDelegate.class) {
                method.invoke(null, proxy(ICameraUpdateFactoryDelegate.class));
            }
        }
    }

    /** The camera comes to rest showing the given width (meters): the map reports the change. */
    public void settle(double widthMeters) throws Exception {
        // The width is set before the listener fires, so a projection the app reads inside the
        // callback already reflects it.
        visibleWidth = widthMeters;
        fire("setOnCameraChangeListener", camera);
    }

    /** A tap on the marker with the title. */
    public void tapMarker(String title) throws Exception {
        // The marker delegate type is taken from `addMarker`'s return type, so no internal
        // interface name is written out.
        Class<?> markerType = IGoogleMapDelegate.class.getMethod("addMarker", MarkerOptions.class).getReturnType();
        // The marker proxy answers every String-returning method with the given title and gives
        // the defaults of `plain` for all else, so a click listener that reads the title sees the
        // tapped outlet.
        Object marker = Proxy.newProxyInstance(markerType.getClassLoader(), new Class<?>[]{markerType},
                (proxy, method, args) -> method.getReturnType() == String.class ? title : plain(method.getReturnType()));
        fire("setOnMarkerClickListener", marker);
    }

    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Finds the delegate setter with this name, takes the first declared method of its listener
     * parameter type as the callback, and invokes it on the listener that the map registered. This
     * relies on single-method listener interfaces. It returns after the first setter with that
     * name, and does nothing when no method matches.
     */
    private void fire(String setter, Object argument) throws Exception {
        for (Method method : IGoogleMapDelegate.class.getMethods()) {
            if (method.getName().equals(setter)) {
                Method callback = method.getParameterTypes()[0].getDeclaredMethods()[0];
                callback.invoke(listeners.get(setter), argument);
                return;
            }
        }
    }

    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("addMarker")) {
            markers.add((MarkerOptions) args[0]);
        } else if (name.equals("clear")) {
            markers.clear();
        } else if (type == CameraPosition.class && args == null) {
            return camera;
        } else if (type == VisibleRegion.class) {
            return visibleRegion();
        } else if (args != null && args.length == 1 && args[0] instanceof CameraPosition) {
            updates.put(record(type), (CameraPosition) args[0]);
            return lastRecord;
        } else if (name.equals("newLatLngZoom")) {
            // Tilt and bearing are 0; the zoom arrives as a boxed `Float`.
            updates.put(record(type), new CameraPosition((LatLng) args[0], (Float) args[1], 0, 0));
            return lastRecord;
        } else if (name.startsWith("moveCamera") || name.startsWith("animateCamera")) {
            // Updates that were not made through the recorded factory calls (for example zoom
            // steps) leave the camera unchanged.
            if (updates.containsKey(args[0])) {
                camera = updates.get(args[0]);
            }
        } else if (name.startsWith("set") && args != null && args.length == 1) {
            listeners.put(name, args[0]);
        } else if (name.equals("equals")) {
            // Proxies are equal only to themselves, consistent with the identity hash below.
            return proxy == args[0];
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("toString")) {
            return "fake map";
        }
        // Interface returns get a new proxy, so chained calls such as
        // `getProjection().getVisibleRegion()` or a returned marker delegate keep working; other
        // types get `plain` defaults.
        return type.isInterface() ? proxy(type) : plain(type);
    }

    /**
     * The token made by the latest `record`, returned right after it is stored in `updates`.
     */
    private Object lastRecord;

    private Object record(Class<?> type) {
        lastRecord = proxy(type);
        return lastRecord;
    }

    /** A region around the camera's target, visibleWidth wide. */
    private VisibleRegion visibleRegion() {
        LatLng c = camera.target;
        // Meters per degree of longitude shrink with cos(latitude): at latitude 25.2048 and a
        // width of 75 000 m, halfLng = 37 500 / (111 320 × 0.9048) ≈ 0.372°.
        double halfLng = visibleWidth / 2 / (111320 * Math.cos(Math.toRadians(c.latitude)));
        // A degree of latitude is taken as 110 574 m, so 75 000 m gives halfLat = 37 500 / 110 574
        // ≈ 0.339°.
        double halfLat = visibleWidth / 2 / 110574;
        LatLng nearLeft = new LatLng(c.latitude - halfLat, c.longitude - halfLng);
        LatLng nearRight = new LatLng(c.latitude - halfLat, c.longitude + halfLng);
        LatLng farLeft = new LatLng(c.latitude + halfLat, c.longitude - halfLng);
        LatLng farRight = new LatLng(c.latitude + halfLat, c.longitude + halfLng);
        // The bounds run from the near-left (south-west) corner to the far-right (north-east)
        // corner.
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /**
     * Default returns for boolean, int, float, double and long, so unboxing a proxy result does
     * not fail; other types get null.
     */
    private static Object plain(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
