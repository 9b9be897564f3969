/*
 * Stand-in for Google Analytics' entry point (play-services-analytics 8.4.0), whose set-up can't run
 * beside play-services-base 18 (NoSuchMethodError): one instance per process, which keeps the trackers
 * it makes in memory; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /** The trackers made, oldest first. */
    final List<Tracker> trackers = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }
}
