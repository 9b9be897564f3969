/*
 * Stand-in for Google Tag Manager (play-services-analytics's tagmanager package). The only served
 * version, 8.4.0, can't load beside play-services-base 18, so the build leaves its tagmanager classes out
 * and uses this: containers and the data layer live in memory, nothing is sent.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    public static final String EVENT_KEY = "event";
    private final List<Map<String, Object>> pushed = new ArrayList<>();

    /** Keys and values alternate. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        pushed.add(new HashMap<>(update));
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<>(update);
        event.put(EVENT_KEY, eventName);
        push(event);
    }
}
