/*
 * Volley request used for the app's API calls. It sends the params map as body parameters with the
 * shared auth headers, turns the response into text with readBody, decrypts it with AesCrypto, and
 * maps the result onto responseType with Gson. Parsed results go to
 * ApiResponseListener.handleResult, plus handleResultWithData when a tag is set. Errors go to
 * ApiErrorListener.onApiError together with the method, tag, URL, type, params and listener, which
 * ApiRequests2 uses to resend a request on another URL.
 */
package com.zalmefen.connect.api;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.zalmefen.connect.common.AppFlags;
import com.zalmefen.connect.common.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class GsonAuthRequest<T> extends Request<T> {
    private static final String JSON_CONTENT_TYPE = String
            .format("application/json; charset=%s", "utf-8");
    private final ApiErrorListener errorCallback;
    private final RequestListener stateListener;
    private Gson gson = new Gson();
    private Class<T> responseType;


    /**
     * Body parameters returned by getParams; ApiRequests2 passes the map prepareUrl already
     * rewrote, and deliverError hands this same map to onApiError for resends.
     */
    private Map<String, String> params;
    private ApiResponseListener<T> responseCallback;

    /* @param method        the HTTP method to use
     * @param url           URL to fetch the JSON at
     * @param clazz       Relevant class object, for Gson's reflection
     * @param headers       Map of request parameters
     * @param stateListener Listener notified of the request's outcome
     * @param callback      Callback receiving the parsed response
     * @param errorListener Error listener, or null to ignore errors
     */
    GsonAuthRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                           RequestListener stateListener,
                           ApiResponseListener<T> callback, ApiErrorListener errorListener) {
        // deliverError below doesn't call super, so the listener's onErrorResponse isn't reached
        // through it; onApiError is the error route.
        super(method, url, errorListener);
        this.errorCallback = errorListener;
        if (!AppFlags.enabled) {
        }
        this.responseType = clazz;
        this.params = headers;
        this.responseCallback = callback;
        this.stateListener = stateListener;
    }

    @Override
    public void deliverResponse(T response) {
        // handleResult always runs first; when a tag is set, handleResultWithData follows with the
        // same response.
        responseCallback.handleResult(response, stateListener);
        if (getTag() != null) {
            responseCallback.handleResultWithData(response, stateListener, getTag());
        }
    }

    /**
     * The body as text: gunzipped, or, when it isn't gzip, read in the Content-Type charset; null
     * when that charset read fails. JsonStringRequest reads its bodies the same way.
     */
    static String readBody(NetworkResponse response) {
        StringBuilder responseString = new StringBuilder();
        try {
            // Data without the gzip header throws from this constructor, so plain bodies go to the
            // charset fallback below.
            GZIPInputStream gStream = new GZIPInputStream(
                    new ByteArrayInputStream(response.data));
            InputStreamReader reader = new InputStreamReader(gStream);
            BufferedReader in = new BufferedReader(reader);
            String read;
            // An OutOfMemoryError while gunzipping is swallowed, and whatever lines were appended
            // so far are returned, possibly a truncated body.
            while ((read = in.readLine()) != null) {
                responseString.append(read);
            }
            reader.close();
            in.close();
            gStream.close();
        } catch (final OutOfMemoryError e1) {

        } catch (final Exception e1) {
            try {
                responseString = new StringBuilder(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers)));
            } catch (final Exception ignored1) {
                // Null makes parseNetworkResponse report a ParseError.
                return null;
            }
        }
        return responseString.toString();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String body = readBody(response);
        if (body == null) {
            return Response.error(new ParseError());
        }
        StringBuilder responseString = new StringBuilder(body);
        try {
            String responseStr = null;

            // When decrypt returns null the raw text is parsed instead; an exception from decrypt
            // or Gson becomes a ParseError, which Volley delivers through deliverError.
            responseStr = AesCrypto.getInstance().decrypt(responseString.toString());
            if ((responseStr) != null) {
                if (!AppFlags.enabled) {
                    // gson is never reassigned, so the instrumented fromJson branch is the one
                    // that runs.
                    return Response.success(
                            ((gson instanceof Gson) ? GsonInstrumentation.fromJson(gson, responseStr, responseType) : gson.fromJson(responseStr, responseType)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.success(
                            ((gson instanceof Gson) ? GsonInstrumentation.fromJson(gson, responseStr, responseType) : gson.fromJson(responseStr, responseType)),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } else {
                if (!AppFlags.enabled) {
                    return Response.success(
                            ((gson instanceof Gson) ? GsonInstrumentation.fromJson(gson, responseString.toString(), responseType) : gson.fromJson(responseString.toString(), responseType)),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.success(
                            ((gson instanceof Gson) ? GsonInstrumentation.fromJson(gson, responseString.toString(), responseType) : gson.fromJson(responseString.toString(), responseType)),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return authHeaders();
    }

    /** The headers of every API request; JsonStringRequest sends the same. */
    static Map<String, String> authHeaders() {
        // Credentials are read from the AesCrypto singleton each time headers are built, not
        // stored in the request. NO_WRAP keeps Base64 from adding line breaks, which a header
        // value can't contain.
        Map<String, String> headers = new HashMap<>();

        String userCredentials = AesCrypto.getInstance().getCredentials();
        headers.put("Authorization", "Basic " + Base64.encodeToString(userCredentials
                .getBytes(), Base64.NO_WRAP));
        // Asking for gzip matches readBody, which tries gunzipping before the charset read.
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The SSL dialog check runs for every error, before credentials are touched or the error
        // listener runs.
        CommonUtils.showSslErrorDialog(error, getUrl());
        // A 401 clears the stored username and password on the AesCrypto singleton before
        // onApiError runs.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
            AesCrypto.getInstance().username = null;
            AesCrypto.getInstance().userPassword = null;
        }
        if (errorCallback != null) {
            // onApiError receives everything needed to rebuild the request; a null errorCallback
            // leaves the error unreported.
            errorCallback.onApiError(error, getMethod(), getTag(), getUrl(), responseType, params, stateListener);
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError error) {
        return error;
    }
}
