/*
 * Builds Volley success and error listeners for an auth response. On a meta code of "200", the
 * success listener stores the returned user token in PreferenceStore. When the manager's config
 * holds a non-empty user id and company key, it also stores those and an optional language key,
 * then calls onSuccess. Any other code, a parse failure or a transport error reaches onError as a
 * string. One shared instance is created lazily by getInstance.
 */
package com.quavalio.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.quavalio.EngagementManager;
import com.quavalio.callbacks.ResponseCallback;
import com.quavalio.utils.PreferenceStore;

import org.json.JSONObject;

/**
 * Supplies the Volley listeners for the auth request. Both report to the callback held in the
 * public field when they are built, so set the field before building them.
 */
public final class AuthListeners {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AuthListeners instance;
    public ResponseCallback callback;

    public static AuthListeners getInstance(){
        if(instance==null){
            instance = new AuthListeners();
        }
        return instance;
    }

    public final Response.Listener<JSONObject> successListener(){
        // If the field is null when this runs, the returned listener drops every outcome, because
        // each report below checks the captured callback for null.
        final ResponseCallback callback = this.callback;
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject metaObj = response.getJSONObject("meta");
                    // The code is compared as text, so a numeric 200 in the JSON also matches. A
                    // missing "meta" or "code" throws and ends in the catch below.
                    if (metaObj.getString("code").toString().equalsIgnoreCase("200")) {
                        // getJSONObject and get throw rather than return null when a key is
                        // missing. A "200" response without data.userData.user_token therefore
                        // reports onError from the catch, not onSuccess.
                        if(response.getJSONObject("data") != null && response.getJSONObject("data").getJSONObject("userData") != null && response.getJSONObject("data").getJSONObject("userData").get("user_token") != null && response.getJSONObject("data").getJSONObject("userData").get("user_token").toString() != null)
                            PreferenceStore.put("authToken", response.getJSONObject("data").getJSONObject("userData").get("user_token").toString());

                        // Identity values are written only when the manager, its application and
                        // config exist and both userId and companyKey are non-empty; otherwise
                        // nothing is written here.
                        if(EngagementManager.getInstance() != null && EngagementManager.getInstance().application != null && EngagementManager.getInstance().config != null && EngagementManager.getInstance().config.userId != null && !EngagementManager.getInstance().config.userId.equalsIgnoreCase("") && EngagementManager.getInstance().config.companyKey != null && !EngagementManager.getInstance().config.companyKey.equalsIgnoreCase("") )
                        {
                            PreferenceStore.put("user_id",EngagementManager.getInstance().config.userId);
                            PreferenceStore.put("company_key",EngagementManager.getInstance().config.companyKey);

                            // The language key is optional and is stored only when it is
                            // non-empty.
                            if(EngagementManager.getInstance().config.languageKey != null && !EngagementManager.getInstance().config.languageKey.equalsIgnoreCase("")){
                                PreferenceStore.put("language_key",EngagementManager.getInstance().config.languageKey);
                            }
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else {
                        // getString throws when "message" is absent, so the catch then reports the
                        // exception text instead.
                        if(callback != null && response.getString("message") != null)
                            callback.onError(response.getString("message"));
                        if(response.optJSONArray("errors") != null && response.optJSONArray("errors").length() > 0 && response.getJSONArray("errors").get(0) != null && response.getJSONArray("errors").get(0).toString() != null)
                        {
                            response.getJSONArray("errors").get(0);
                        }

                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown from PreferenceStore or from onSuccess
                    // itself, so a callback whose onSuccess throws also receives onError.
                    if (callback != null) {
                        callback.onError(e.toString());
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    public final Response.ErrorListener errorListener(){
        final ResponseCallback callback = this.callback;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        // A null error sends nothing to the callback.
                        if (error.toString() != null && callback != null) {
                            callback.onError(error.toString());
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
