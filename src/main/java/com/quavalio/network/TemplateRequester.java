/*
 * Sends a template request and routes the result to the callback given with each call. The JSON
 * payload holds the template URL, the user id stored by the auth flow and optional coordinates. It
 * is wrapped in an EngagementJsonRequest for ServerConfig.getUrl() and added to the manager's
 * request queue. onStart fires just before queuing. A meta code "200" yields onSuccess with the
 * whole response; other codes, malformed JSON, network errors and setup exceptions yield onError
 * with a string.
 */
package com.quavalio.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.quavalio.EngagementManager;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.utils.PreferenceStore;

import org.json.JSONObject;

/**
 * Builds the template request payload and sends it through the manager's request queue. Results go
 * to the callback passed with each request.
 */
public final class TemplateRequester {

    private static TemplateRequester instance;

    /**
     * Holds only the latest call's callback; nothing in this class reads it back.
     */
    ResponseCallback callback;

    public static TemplateRequester getInstance() {
        if (instance == null) {
            instance = new TemplateRequester();
        }
        return instance;
    }

    public final void requestTemplate(String templateUrl, String lat, String lng, final ResponseCallback callback) {
        try {
            // The listeners read the parameter, not this field, so each response reports to the
            // callback passed with its own call.
            this.callback = callback;
            JSONObject payload = new JSONObject();
            // An empty templateUrl leaves out the "template" key. A null one throws, and the outer
            // catch reports it through onError.
            if(!templateUrl.equalsIgnoreCase("")) {
                payload.put("template", templateUrl);
            }
            // Reads the "user_id" value that the auth success listener saves; if none is stored,
            // the key is left out.
            if(EngagementManager.getInstance() != null && EngagementManager.getInstance().application != null && PreferenceStore.get("user_id",null) != null) {
                payload.put("user_id", PreferenceStore.get("user_id",null));
            }
            // Each coordinate is checked on its own, e.g. lat "12.5" with lng "" sends only
            // latitude.
            if(lat != null && !lat.equalsIgnoreCase("")) {
                payload.put("latitude", lat);
            }
            if(lng != null && !lng.equalsIgnoreCase("")) {
                payload.put("longitude", lng);
            }

            EngagementJsonRequest jsObjRequest = new EngagementJsonRequest(
                    ServerConfig.getUrl(),
                    payload,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            /**
                             * Success response sent back from server
                             */
                            try {
                                JSONObject metaObj = response.getJSONObject("meta");
                                // Compared as text, so a numeric 200 also matches. A missing
                                // "meta" or "code" throws into the catch below.
                                if (metaObj.getString("code").toString().equalsIgnoreCase("200")) {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    // A response without "message" makes getString throw, so the
                                    // catch reports the exception text instead.
                                    if(callback != null && response.getString("message") != null)
                                        callback.onError(response.getString("message"));

                                    if(response.optJSONArray("errors") != null && response.optJSONArray("errors").length() > 0 && response.getJSONArray("errors").get(0) != null && response.getJSONArray("errors").get(0).toString() != null)
                                    {
                                        response.getJSONArray("errors").get(0);
                                    }
                                }
                            } catch (Exception e) {
                                // Also catches exceptions raised inside onSuccess, which then
                                // produce an onError call for the same response.
                                if (callback != null) {
                                    callback.onError(e.toString());
                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            /**
                             * Error response sent back from server like NetworkError etc.
                             */
                            try {
                                if (error != null) {
                                    // A null error produces no callback.
                                    if (error.toString() != null && callback != null) {
                                        callback.onError(error.toString());
                                    }
                                }

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

            // onStart comes before the request is queued, so it precedes the response callbacks. A
            // null callback throws here, so the request is never queued.
            callback.onStart();
            EngagementManager.getInstance().getRequestQueue().add(jsObjRequest);
        } catch (Exception e) {
            // Setup failures reach onError; if onStart already ran, the caller sees onStart
            // followed by onError. The nested try keeps a null callback's exception from leaving
            // requestTemplate.
            try {
                if (e.toString() != null) {
                    callback.onError(e.toString());
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
