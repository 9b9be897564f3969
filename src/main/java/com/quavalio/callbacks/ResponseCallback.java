package com.quavalio.callbacks;

import org.json.JSONObject;

/**
 * Outcome of an engagement request. Every method has an empty default so callers override only
 * what they need; onSuccess(JSONObject) and onError(String) also pass the result on to the shorter
 * forms (onResponse/onSuccess(), onFailure) that some callers implement instead.
 */
public abstract class ResponseCallback {

    public void onStart() {
    }

    public void onSuccess(JSONObject response) {
        onResponse(response);
        onSuccess();
    }

    public void onSuccess() {
    }

    public void onResponse(JSONObject response) {
    }

    public void onError(String error) {
        onFailure(error);
    }

    public void onFailure(String error) {
    }

    public void onComplete() {
    }
}
