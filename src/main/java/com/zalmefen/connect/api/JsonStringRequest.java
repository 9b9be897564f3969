/*
 * A Volley request whose body is read through GsonAuthRequest.readBody, decrypted with the shared
 * AesCrypto instance when decryption yields text, and delivered as a string to an
 * ApiResponseListener. Headers come from GsonAuthRequest.authHeaders, and params come from the map
 * given at construction. On failure, the SSL error dialog helper runs first, a 401 then clears the
 * credentials held by AesCrypto, and finally the error goes to the ApiErrorListener together with
 * the request's method, tag, URL and params.
 */
package com.zalmefen.connect.api;


import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalmefen.connect.common.CommonUtils;

import java.util.Map;

/**
 * String twin of GsonAuthRequest: the reply is gunzipped when possible and decrypted when
 * possible, then handed over as text. Errors go to ApiErrorListener.onApiError.
 */
public final class JsonStringRequest extends Request<String> {
    /**
     * Evaluates to "application/json; charset=utf-8", which getBodyContentType reports.
     */
    private static final String JSON_CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");
    private final ApiErrorListener errorCallback;
    private final RequestListener stateListener;
    private final Map<String, String> params;
    private final ApiResponseListener responseCallback;

    JsonStringRequest(int method, String url, Map<String, String> params, RequestListener stateListener,
                      ApiResponseListener callback, ApiErrorListener errorListener) {
        // The error listener also goes to Volley's base class, but deliverError is overridden, so
        // errors reach it through onApiError below.
        super(method, url, errorListener);
        this.errorCallback = errorListener;
        this.params = params;
        this.responseCallback = callback;
        this.stateListener = stateListener;
    }

    @Override
    protected void deliverResponse(String response) {
        // As in GsonAuthRequest: with a tag, handleResult runs first, then handleResultWithData.
        responseCallback.handleResult(response, stateListener);
        if (getTag() != null) {
            responseCallback.handleResultWithData(response, stateListener, getTag());
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseString = GsonAuthRequest.readBody(response);
        if (responseString == null) {
            // An unreadable body becomes a ParseError, which Volley routes to deliverError.
            return Response.error(new ParseError());
        }
        try {
            // When decrypt returns null, the undecrypted text is delivered instead.
            String responseStr = AesCrypto.getInstance().decrypt(responseString);
            if (responseStr == null) {
                responseStr = responseString;
            }
            // The cache entry is built from the response headers, so Volley's cache follows the
            // server's caching headers.
            return Response.success(responseStr, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from decryption is wrapped as a ParseError in the same way.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body for methods that send one; a null or empty map
        // sends no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return GsonAuthRequest.authHeaders();
    }

    @Override
    public void deliverError(VolleyError error) {
        CommonUtils.showSslErrorDialog(error, getUrl());
        // A 401 clears the stored credentials, as in GsonAuthRequest.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
            AesCrypto.getInstance().username = null;
            AesCrypto.getInstance().userPassword = null;
        }
        if (errorCallback != null) {
            errorCallback.onApiError(error, getMethod(), getTag(), getUrl(), String.class, params, stateListener);
        }
    }
}
