package com.quavalio.network;

import com.quavalio.EngagementManager;

/**
 * Endpoints of the engagement server, all below the base URL given to EngagementManager.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    private static String endpoint(String path) {
        return EngagementManager.getInstance().getBaseUrl() + path;
    }

    /** Template requests. */
    public static String getUrl() {
        return endpoint("/templates");
    }

    /** Creating and updating the user profile. */
    public static String getUserUrl() {
        return endpoint("/users");
    }

    /** Push token registration. */
    static String getDeviceUrl() {
        return endpoint("/devices");
    }

    /** Tracked events. */
    static String getEventUrl() {
        return endpoint("/events");
    }
}
