package com.zalmefen.connect.api;

import com.android.volley.VolleyError;
import com.zalmefen.connect.models.ModelErrorResponce;

/**
 * Callback for the request helpers in ApiRequests and ApiRequests2. Every method is a no-op, so a
 * listener overrides only the events it cares about.
 */
public class RequestListener {

    public void requestStarted() {
    }

    public void requestCompleted(Object response) {
    }

    public void requestCompleted(String response) {
    }

    public void requestCompleted(String response, Object tag) {
    }

    public void requestCompleted(Object response, Object tag) {
    }

    public void requestEndedWithError(VolleyError error) {
    }

    public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
    }
}
