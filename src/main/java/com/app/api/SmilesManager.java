/*
 * Loads the smiles list for the current user and delivers it through an ApiCallback. fetchSmiles
 * puts AppController's token and user id, the language, the profile-list flag and the smile type
 * into a form body, wraps it in an ApiRequest with a response and an error listener, calls
 * onStart, and queues it through AppController, which must be initialized first. A reply whose cmd
 * is get_smiles and whose success is true becomes a GetSmiles via Gson and goes to onSmilesInfo;
 * failures report onError.
 */
package com.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.AppController;
import com.app.callback.ApiCallback;
import com.app.util.ParamsEncoder;
import com.app.model.smiles.GetSmiles;
import com.app.net.ApiRequest;
import com.app.net.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public final class SmilesManager {

    private static SmilesManager instance;

    public static SmilesManager getInstance() {
        if (instance == null) {
            instance = new SmilesManager();
        }

        return instance;
    }

    /**
     * Holds the callback of the latest fetch; listeners report to the callback captured when
     * their own request was sent.
     */
    ApiCallback callback;

    /**
     * An uninitialized AppController makes the token lookup throw NullPointerException; the outer
     * catch then calls onError and nothing is sent.
     */
    public final void fetchSmiles(String isProfileList, String lang, String smileType, final ApiCallback callback) {
        try {
            this.callback = callback;

            HashMap<String, String> params = new HashMap<>();
            params.put("token", AppController.getInstance().token);
            params.put("user_id", AppController.getInstance().userId);
            params.put("lang", lang);
            // is_profile_list and smile_type are sent as the raw strings given; this method checks
            // neither value.
            params.put("is_profile_list", isProfileList);
            params.put("smile_type", smileType);

            String body = ParamsEncoder.encode(params);

            ApiRequest apiRequest = new ApiRequest(ApiUrls.getSmilesUrl(), body,
                    new Response.Listener() {
                        @Override
                        public final void onResponse(Object response) {
                            // The cast runs before any try in this listener, so a response of
                            // another type leaves onResponse as ClassCastException and never
                            // reaches onError.
                            JSONObject jobj = (JSONObject) response;
                            if (jobj != null) {
                                try {
                                    // A reply lacking cmd throws JSONException, caught below with
                                    // onError; a cmd other than get_smiles, case ignored, triggers
                                    // no callback at all.
                                    if (jobj.getString("cmd").toString().equalsIgnoreCase("get_smiles")) {
                                        // getString on Android coerces values to strings, so a
                                        // JSON boolean true succeeds just as the text true in any
                                        // case does; all else takes the error branch.
                                        if (jobj.getString("success").toString().equalsIgnoreCase("true")) {
                                            Gson gson = new GsonBuilder()
                                                    .create();
                                            GetSmiles getSmiles = null;
                                            String str = null;
                                            // Since jobj is a non-null JSONObject here, this check
                                            // and the Gson check below both pick the instrumented
                                            // call.
                                            if (!(jobj instanceof JSONObject)) {
                                                str = jobj.toString();
                                            } else {
                                                str = JSONObjectInstrumentation.toString((JSONObject) jobj);
                                            }
                                            if (!(gson instanceof Gson)) {
                                                getSmiles = gson.fromJson(str, GetSmiles.class);
                                            } else {
                                                // The full reply, with cmd and success, is parsed
                                                // into GetSmiles; keys it does not declare are
                                                // skipped, and malformed JSON throws to the outer
                                                // catch.
                                                getSmiles = GsonInstrumentation.fromJson((Gson) gson, str, GetSmiles.class);
                                            }
                                            if (callback != null) {
                                                callback.onSmilesInfo(getSmiles);
                                            }
                                        } else {
                                            // onError fires here if a top-level message exists;
                                            // its text is read and discarded.
                                            try {
                                                if (callback != null) {
                                                    jobj.getString("message");
                                                    callback.onError();
                                                }
                                            } catch (JSONException ex) {
                                                // Fallback to data.info.message; if that is missing
                                                // too, the error is printed and onError still
                                                // fires.
                                                try {
                                                    if (jobj.getJSONObject("data") != null && jobj.getJSONObject("data").getJSONObject("info") != null && jobj.getJSONObject("data").getJSONObject("info").getString("message") != null && callback != null) {
                                                        jobj.getJSONObject("data").getJSONObject("info").getString("message");
                                                        callback.onError();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (callback != null) {
                                                        callback.onError();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Every exception raised while reading the reply, such as an
                                    // absent success key or a Gson failure, ends here as onError.
                                    try {
                                        if (e.toString() != null) {
                                            if (callback != null) {
                                                callback.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and error HTTP statuses reach this
                            // listener; each is reported as the same onError without the
                            // VolleyError.
                            try {
                                if (error != null) {
                                    if (callback != null) {
                                        callback.onError();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

            // onStart runs ahead of queueing so it always comes before either listener; a null
            // callback throws here, the catch's own onError call throws and is printed, and the
            // request is dropped.
            callback.onStart();
            AppController.getInstance().addToRequestQueue(apiRequest);

        } catch (Exception e) {
            // When queueing throws after onStart, the callback sees onStart and then onError, and
            // the request is never sent.
            try {
                if (e.toString() != null) {
                    callback.onError();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
