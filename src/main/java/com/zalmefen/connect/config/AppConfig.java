package com.zalmefen.connect.config;

import com.zalmefen.connect.api.ApiRequests;

public final class AppConfig {

    // The upgrade page is the cart link from the fetched config, with the user's parameters.
    // Null until a config fetch has stored a cart link.
    public static String getUpgradeUrl() {
        return ApiRequests.buildCartUrl();
    }
}
