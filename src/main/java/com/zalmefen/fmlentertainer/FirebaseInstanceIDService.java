/*
 * Handles Firebase instance ID token refreshes by passing each new token to two push
 * registrations, AppboyHelper and EngagementRegistrar.
 */
package com.zalmefen.fmlentertainer;

import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.network.EngagementRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalmefen.connect.analytics.AppboyHelper;

import org.json.JSONObject;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        AppboyHelper.registerPush(token);
        // All three callback methods are empty, so the engagement registration's response, success
        // or error has no effect here and nothing is retried.
        EngagementRegistrar.registerDevice(token, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {

            }
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(String error) {

            }
        });

    }
}
