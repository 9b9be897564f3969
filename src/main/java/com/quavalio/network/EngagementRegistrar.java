/*
 * Builds the device-registration JSON body and queues it as an EngagementJsonRequest to
 * ServerConfig's device endpoint on the EngagementManager request queue. One CallbackListener
 * wraps the caller's callback for both success and error. onStart fires only once the request
 * object exists, just before it is queued.
 */
package com.quavalio.network;

import com.quavalio.EngagementManager;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.utils.PreferenceStore;

import org.json.JSONObject;

/**
 * Registers the device's push token with the engagement server, under the stored user id when
 * there is one.
 */
public final class EngagementRegistrar {

    private EngagementRegistrar() {
    }

    public static void registerDevice(String deviceToken, ResponseCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("device_token", deviceToken);
            body.put("platform", "android");
            String userId = PreferenceStore.get("user_id", null);
            if (userId != null) {
                body.put("user_id", userId);
            }
            CallbackListener listener = new CallbackListener(callback);
            EngagementJsonRequest request = new EngagementJsonRequest(ServerConfig.getDeviceUrl(), body, listener, listener);
            if (callback != null) {
                callback.onStart();
            }
            EngagementManager.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.toString());
            }
        }
    }
}
