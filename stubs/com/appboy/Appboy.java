// Stand-in for the Braze (Appboy) SDK, which no registry serves. It keeps its state in memory and
// makes no network calls; only the members the app calls are here.
package com.appboy;

import android.content.Context;

import com.appboy.configuration.AppboyConfig;

import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static AppboyConfig config;
    private static Appboy instance;

    private final Context context;
    private final List<String> loggedEvents = new ArrayList<>();
    private IAppboyImageLoader imageLoader;
    private AppboyUser currentUser = new AppboyUser(null);
    private String pushToken;

    private Appboy(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes effect only before the instance is created, as in the SDK.
     */
    public static synchronized boolean configure(Context context, AppboyConfig appboyConfig) {
        if (instance != null) {
            return false;
        }
        config = appboyConfig;
        return true;
    }

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy(context);
        }
        return instance;
    }

    public void setAppboyImageLoader(IAppboyImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public AppboyUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Switching to another id starts a fresh profile; the same id keeps the current one.
     */
    public void changeUser(String userId) {
        if (userId == null || userId.equals(currentUser.getUserId())) {
            return;
        }
        currentUser = new AppboyUser(userId);
    }

    public void registerAppboyPushMessages(String registrationId) {
        this.pushToken = registrationId;
    }

    public void logCustomEvent(String eventName) {
        if (eventName != null) {
            loggedEvents.add(eventName);
        }
    }
}
