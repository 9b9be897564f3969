/*
 * Stand-in for the native library "c_game" behind CLibController, which can't be had. Robolectric runs
 * these methods in place of CLibController's native ones (robolectric.properties lists this shadow).
 * The values are this stand-in's own: a placeholder host for every URL and placeholder keys. The app
 * reaches a real server through its own override setting (AppPrefs "prefix", "prefix_analytics",
 * "prefix_redemption"), as the README shows.
 */
package com.zalmefen.connect.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CLibController.class, isInAndroidSdk = false)
public class ShadowCLibController {
    private static final String HOST = "https://stand-in.invalid/";

    private static String url(String path, String environment) {
        return HOST + environment + "/" + path + "/";
    }

    private static String key(String name, String environment) {
        return "stand-in-" + name + "-" + environment;
    }

    @Implementation protected String getAF(String str) { return key("af", str); }
    @Implementation protected String getAnalyticsUrl(String str) { return url("analytics", str); }
    @Implementation protected String getBaseUrlCuckoo(String str) { return url("cuckoo", str); }
    @Implementation protected String getBaseUrlOfline(String str) { return url("offline", str); }
    @Implementation protected String getBaseUrlOnline(String str) { return url("online", str); }
    @Implementation protected String getBrazeKey(String str) { return key("braze", str); }
    @Implementation protected String getBundleUrlOffline(String str) { return url("bundle-offline", str); }
    @Implementation protected String getBundleUrlOnline(String str) { return url("bundle-online", str); }
    @Implementation protected String[] getCP() { return new String[0]; }
    @Implementation protected String getCR(String str) { return key("cr", str); }
    @Implementation protected String getCuckooApiKey(String str) { return key("cuckoo", str); }
    /** AesCrypto reads it as a 3-character tag, a 16-byte AES key, "@", and a 16-byte IV. */
    public static final String DE = "de_standinaeskey016@standinaesiv0016";
    @Implementation protected String getDE(String str) { return DE; }
    @Implementation protected String getGCapURL(String str) { return url("captcha", str); }
    @Implementation protected String getGMKey(String str) { return key("maps", str); }
    @Implementation protected String getHermezKey(String str) { return key("hermez", str); }
    @Implementation protected String getMessagingUrl(String str) { return url("messaging", str); }
    @Implementation protected String getRedemptionHistoryUrl(String str) { return url("redemption-history", str); }
    @Implementation protected String getRelicKey(String str) { return key("relic", str); }
    @Implementation protected String getTRI(String str) { return key("tri", str); }
    @Implementation protected String getU(String str) { return key("u", str); }
    @Implementation protected String getUP(String str) { return key("up", str); }
    @Implementation protected String getX() { return key("x", "production"); }
}
