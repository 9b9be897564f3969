/*
 * Background thread that reads the current Firebase messaging token and registers it with
 * AppboyHelper and then with EngagementRegistrar. All three registration callbacks are empty, so
 * its outcome is not observed.
 */
package com.zalmefen.connect.utils;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalmefen.connect.analytics.AppboyHelper;
import com.zalmefen.connect.common.AppFlags;

import org.json.JSONObject;

public final class PushTokenThread extends Thread {
    private Context context;

    public PushTokenThread(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // getToken can return null before a token exists, and that null is passed to both
            // registrations as it is.
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            StringBuilder stringBuilder = new StringBuilder("Token:");
            stringBuilder.append(fcmToken);
            AppFlags.pushNotificationEnabled.booleanValue();
            AppboyHelper.registerPush(fcmToken);
            com.quavalio.network.EngagementRegistrar.registerDevice(fcmToken, new com.quavalio.callbacks.ResponseCallback() {
                @Override
                public final void onStart() {
                }

                @Override
                public final void onError(String s) {
                }

                @Override
                public final void onSuccess(JSONObject response) {
                }
            });
        } catch (Exception e) {
            // An exception at any step skips the registrations after it and is only printed.
            e.printStackTrace();
        }
    }
}
