/*
 * Background task that reads the Firebase instance ID token and registers it with
 * EngagementRegistrar. Every registration callback is left empty, so neither success nor failure
 * is acted on.
 */
package com.zalmefen.connect.homecontrolers;

import android.content.Context;

import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.network.EngagementRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.utils.TaskCallback;

import org.json.JSONObject;

final class FirebaseTokenCallback extends TaskCallback {
    final DeepLinkHandler handler;

    FirebaseTokenCallback(DeepLinkHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public final void doInBackground(Context context, Object param) {
        try {
            // getToken returns null while no token has been generated yet, and that null is passed
            // to registerDevice unchanged.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (AppFlags.debugEnabled) {

            }
            EngagementRegistrar.registerDevice(token, new ResponseCallback() {
                @Override
                public final void onError(String message) {

                }

                @Override
                public final void onSuccess() {

                }

                @Override
                public final void onResponse(JSONObject jsonObject) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base step runs after registration whether or not it threw, because the catch only
        // prints the trace.
        super.doInBackground(context, param);
    }

    @Override
    public final void onPostExecute(Context context, Object param) {
        super.onPostExecute(context, param);
    }
}
