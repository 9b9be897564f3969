/*
 * Stand-in for Google Analytics' tracker (play-services-analytics 8.4.0), which can't run beside
 * play-services-base 18: it keeps each hit it is sent, with the screen name set at the time, in memory;
 * nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** The hits sent: each one's parameters, and its screen name under "screen". */
    final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("screen", screenName);
        hits.add(hit);
    }
}
