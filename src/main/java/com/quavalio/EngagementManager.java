package com.quavalio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.core.config.EngagementConfig;
import com.quavalio.network.EngagementRegistrar;

/**
 * Entry point of the engagement client. The app creates it once and stores it in {@link #instance};
 * the other classes reach the base URL, the request queue and the activity in front through it.
 */
public class EngagementManager {
    public static EngagementManager instance;

    public Application application;
    public Context appContext;
    public EngagementConfig config;
    /** The activity most recently created, started or resumed; kept after it finishes. */
    public Activity currentActivity;

    private final String baseUrl;
    private RequestQueue requestQueue;

    public EngagementManager(Application application, String baseUrl) {
        this.application = application;
        this.appContext = application.getApplicationContext();
        this.baseUrl = baseUrl;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static EngagementManager getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Built on first use so that nothing touches the network stack before a request is made.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public void registerDevice(String deviceToken, ResponseCallback callback) {
        EngagementRegistrar.registerDevice(deviceToken, callback);
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
