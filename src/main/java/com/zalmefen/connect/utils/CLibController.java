/*
 * Singleton whose methods are all native, backed by a library loaded once when the class
 * initialises. Each returns a string, or a string array for getCP, computed in that library, and
 * most take one string argument.
 */
package com.zalmefen.connect.utils;

public class CLibController {
    /**
     * Created in the static block, so getInstance returns this same object for the life of the
     * process.
     */
    private static final CLibController INGECTED_INSTANCE;

    public native String getAF(String str);

    public native String getAnalyticsUrl(String str);

    public native String getBaseUrlCuckoo(String str);

    public native String getBaseUrlOfline(String str);

    public native String getBaseUrlOnline(String str);

    public native String getBrazeKey(String str);

    public native String getBundleUrlOffline(String str);

    public native String getBundleUrlOnline(String str);

    public native String[] getCP();

    public native String getCR(String str);

    public native String getCuckooApiKey(String str);

    public native String getDE(String str);

    public native String getGCapURL(String str);

    public native String getGMKey(String str);

    public native String getHermezKey(String str);

    public native String getMessagingUrl(String str);

    public native String getRedemptionHistoryUrl(String str);

    public native String getRelicKey(String str);

    public native String getTRI(String str);

    public native String getU(String str);

    public native String getUP(String str);

    public native String getX();

    public static CLibController getInstance() {
        return INGECTED_INSTANCE;
    }

    private CLibController() {
    }

    static {
        INGECTED_INSTANCE = new CLibController();
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialise, so no native method can be reached.
        System.loadLibrary("c_game");
    }
}
