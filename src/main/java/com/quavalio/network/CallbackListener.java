package com.quavalio.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavalio.callbacks.ResponseCallback;

import org.json.JSONObject;

/**
 * Passes a server reply on to a ResponseCallback, which may be null. A reply counts as a success
 * only when meta.code is "200"; otherwise its message, or the exception met while reading it, is
 * reported as the error.
 */
final class CallbackListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final ResponseCallback callback;

    CallbackListener(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (callback == null) {
            return;
        }
        try {
            if (response.getJSONObject("meta").getString("code").equalsIgnoreCase("200")) {
                callback.onSuccess(response);
            } else {
                callback.onError(response.getString("message"));
            }
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null && error != null) {
            callback.onError(error.toString());
        }
    }
}
