/*
 * Builds POST requests whose headers are read from PreferenceStore each time Volley asks for them.
 * A token or key saved after the request was created is therefore still sent. EngagementRegistrar
 * and EventTracker create these with one CallbackListener as both listeners and add them to the
 * EngagementManager queue.
 */
package com.quavalio.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavalio.utils.PreferenceStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON POST to the engagement server. The auth token, company key and language saved in
 * PreferenceStore go along as headers once they are known.
 */
public class EngagementJsonRequest extends JsonObjectRequest {

    public EngagementJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are copied into a mutable HashMap before adding. A preference that
        // reads back as null leaves its header out instead of sending it empty.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        String authToken = PreferenceStore.get("authToken", null);
        if (authToken != null) {
            headers.put("Authorization", "Bearer " + authToken);
        }
        String companyKey = PreferenceStore.get("company_key", null);
        if (companyKey != null) {
            headers.put("company-key", companyKey);
        }
        String languageKey = PreferenceStore.get("language_key", null);
        if (languageKey != null) {
            headers.put("Accept-Language", languageKey);
        }
        return headers;
    }
}
