/*
 * Starts the home screen request through ApiRequests and turns its outcome into one onHomeInfo
 * call. load() passes a fresh HomeRequestListener to ApiRequests.loadHomeScreen. Each of that
 * listener's three callbacks ends in exactly one call to the listener stored in the constructor.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelHomeScreenInfo;

/**
 * Loads the home screen's sections and hands their data to the listener; a failed load hands over
 * null.
 */
final class HomeScreenController {

    /**
     * Receives the data part of the reply. It gets null when the request failed, when the reply
     * was not a ModelHomeScreenInfo, or when the reply's data was null.
     */
    interface HomeInfoListener {
        void onHomeInfo(ModelHomeScreenInfo.ModelHomeInfoData modelhomeinfodata);
    }

    private final Context context;
    private final HomeInfoListener listener;

    HomeScreenController(Context context, HomeInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call starts a new request with its own listener, so two calls can both report back.
     */
    void load() {
        ApiRequests.loadHomeScreen(context, new HomeRequestListener());
    }

    private final class HomeRequestListener extends RequestListener {
        @Override
        public void requestCompleted(Object response) {
            // A reply of any other type, or null, is treated like a failure instead of throwing a
            // ClassCastException.
            ModelHomeScreenInfo info = response instanceof ModelHomeScreenInfo ? (ModelHomeScreenInfo) response : null;
            listener.onHomeInfo(info != null ? info.getData() : null);
        }

        @Override
        public void requestEndedWithError(VolleyError error) {
            // Both error paths pass the same null as a bad reply, so the listener cannot tell a
            // network error from a server error body.
            listener.onHomeInfo(null);
        }

        @Override
        public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
            listener.onHomeInfo(null);
        }
    }
}
