/*
 * Stand-in for Google Tag Manager (play-services-analytics's tagmanager package). The only served
 * version, 8.4.0, can't load beside play-services-base 18, so the build leaves its tagmanager classes out
 * and uses this: containers and the data layer live in memory, nothing is sent.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {
    private final String containerId;
    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void registerFunctionCallMacroCallback(String macroName, FunctionCallMacroCallback callback) {
        macroCallbacks.put(macroName, callback);
    }

    public void registerFunctionCallTagCallback(String tagName, FunctionCallTagCallback callback) {
        tagCallbacks.put(tagName, callback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
