/*
 * Builds and queues the app's Volley API calls and decides what happens when they fail. Each
 * enqueue method may encrypt its parameters through prepareUrl, calls requestStarted, and wraps
 * the call in a request class whose response listener forwards results to the RequestListener. It
 * then adds the request to the SSL-pinned or the plain queue. Most error listeners share one
 * policy: when isRetryableError turns on failover through the static AppUtils.isEnabled flag, the
 * URL is rebased onto the offline bundle URL and resent; otherwise 401/403/801 from the API host
 * logs out and restarts the app, and other errors go through deliverErrorBody, then
 * requestEndedWithError.
 */
package com.zalmefen.connect.api;

import android.net.Uri;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.wlutils.FeatureFlags;
import com.zalmefen.fmlentertainer.AppClass;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class ApiRequests2 {
    /**
     * Server statuses 500, 502, 503 and 504; the first such error while failover is off makes
     * isRetryableError turn failover on.
     */
    static List<Integer> retryStatusCodes = new ArrayList<>(Arrays.asList(HttpURLConnection.HTTP_INTERNAL_ERROR, HttpURLConnection.HTTP_BAD_GATEWAY, HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT));

    /**
     * Uses Request.Method.POST and leaves params as given, since prepareUrl with encode false
     * returns url untouched; errors skip isRetryableError and go straight to the logout-or-report
     * policy.
     */
    public static void enqueueGetRequest(final String url, final Map<String, String> params, final RequestListener callback) {
        final String finalUrl = prepareUrl(url, params, false, null);
        JsonStringRequest request;
        // Runs on the caller's thread before anything is queued, so it fires even when a later
        // enqueue step drops the request (see enqueueJsonRequest).
        callback.requestStarted();
        request = new JsonStringRequest(Request.Method.POST, finalUrl, params, callback, new ApiResponseListener() {
            public void onResponse(Object e) {
            }

            public void handleResult(Object responce, RequestListener stateListener) {
                // A null response is dropped without calling requestCompleted.
                if (responce != null) {
                    stateListener.requestCompleted(responce.toString());
                }
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                // The logout test needs all of these: a network response, status 403, 801 or 401,
                // a URL not ending in /analytics, and a URL under the API base URL. An auth
                // failure from the analytics endpoint or from another host is therefore reported
                // like any other error.
                if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                    try {
                        // If logout throws, the restart below is skipped too; the exception is
                        // swallowed and requestEndedWithError still fires.
                        AppUtils.logout(AppClass.getAppContext());
                        // AppRestarter runs 1500 ms later on the Looper of the thread delivering
                        // the error, since new Handler() binds to the current thread; it
                        // relaunches the landing screen and exits the process.
                        new Handler().postDelayed(new AppRestarter(),1500);
                    } catch (Exception e) {
                    }
                } else {
                    deliverErrorBody(error, stateListener);
                }
                // Reached on both branches, so even a logout ends with requestEndedWithError.
                stateListener.requestEndedWithError(error);


            }
        });
        // 60000 ms timeout, one Volley-level retry and backoff multiplier 1: the retry's timeout
        // becomes 60000 + 60000 × 1 = 120000 ms, so a silent server can hold the request about
        // three minutes before onApiError runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        // AppUtils.isSslPinningEnabled is read at enqueue time, so a change of that setting
        // affects only later requests.
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Lets the caller pick the HTTP method and whether params are encrypted, and adds failover. It
     * always uses the plain queue regardless of SSL pinning, failover resends included.
     */
    public static void enqueueRetryingRequest(final int method, final String url, final Map<String, String> params, final boolean encode, final RequestListener callback) {
        final String finalUrl = prepareUrl(url, params, encode, null);
        JsonStringRequest request;
        callback.requestStarted();
        request = new JsonStringRequest(method, finalUrl, params, callback, new ApiResponseListener() {
            public void onResponse(Object e) {
            }

            public void handleResult(Object responce, RequestListener stateListener) {
                if (responce != null) {
                    stateListener.requestCompleted(responce.toString());
                }
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {
                // isRetryableError has side effects: on the first qualifying error it sets
                // AppUtils.isEnabled and starts an InactivityTimer, so it runs once per failure
                // here, before the URL is rebased.
                if(isRetryableError(error,url)) {
                    // Rebases the URL: with API base B and bundle O, B + "/path" becomes O +
                    // "/path"; a URL without B comes back unchanged.
                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    // Resends only when the rebased URL lies under the offline base URL; otherwise
                    // the failure falls through to the normal logout-or-report handling.
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        // The resend is a fresh request, so requestStarted fires on the same
                        // listener again. While failover stays on, isRetryableError returns false
                        // for a URL already containing the offline bundle URL, so a failed resend
                        // is reported rather than resent.
                        enqueueRetryingRequest(method, urlr, params, encode, stateListener);
                    } else {
                        // Same logout test as the non-failover branch, applied to the rebased URL.
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                } else {
                    // Non-failover errors get the same logout-or-report handling as
                    // enqueueGetRequest.
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        // Always the plain queue, unlike enqueueQueuedRetryingRequest, which picks by SSL pinning.
        AppClass.getRequestQueue().add(request);
    }

    /**
     * Same as enqueueRetryingRequest except that SSL pinning picks the queue. RetryErrorCallback
     * resends failed tagged requests through here, and this method's own failover also resends
     * through it.
     */
    public static void enqueueQueuedRetryingRequest(final int method, final String url, final Map<String, String> params, final boolean encode, final RequestListener callback) {
        final String finalUrl = prepareUrl(url, params, encode, null);
        JsonStringRequest request;
        callback.requestStarted();
        request = new JsonStringRequest(method, finalUrl, params, callback, new ApiResponseListener() {
            public void onResponse(Object e) {
            }

            public void handleResult(Object responce, RequestListener stateListener) {
                if (responce != null) {
                    stateListener.requestCompleted(responce.toString());
                }
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {
                if(isRetryableError(error,url)) {
                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        // Resent through this method, so the retry also goes to the queue that SSL
                        // pinning picks at resend time.
                        enqueueQueuedRetryingRequest(method, urlr, params, encode, stateListener);
                    } else {
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                } else {
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Always POST with params encrypted (encode true), an optional tag for cancelRequests, and
     * RetryErrorCallback for failover; that callback resends through enqueueQueuedRetryingRequest.
     */
    public static void enqueueTaggedRequest(final Object tag, final String url, final Map<String, String> params, final RequestListener callback) {
        final String finalUrl = prepareUrl(url, params, true, null);
        JsonStringRequest request;
        callback.requestStarted();
        request = new JsonStringRequest(Request.Method.POST, finalUrl, params, callback, new ApiResponseListener() {
            public void onResponse(Object e) {
            }

            public void handleResult(Object responce, RequestListener stateListener) {
                // Unlike the untagged variants, this forwards the response even when it is null.
                stateListener.requestCompleted(responce);
            }

            public void handleResultWithData(Object responce, RequestListener stateListener, Object tag) {
                // With a tag the listener gets the tagged requestCompleted overload; a null
                // response produces no call.
                if (responce != null && tag != null) {
                    stateListener.requestCompleted(responce.toString(), tag);
                }else if (responce != null) {
                    stateListener.requestCompleted(responce.toString());
                }
            }
        }, new RetryErrorCallback());
        // A null tag leaves the request untagged, and cancelRequests then never matches it.
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }


    /**
     * When encode is true, body is the starting JSON into which prepareUrl puts the URL query
     * parameters and params before encrypting, so the caller's JSONObject is changed. When encode
     * is false, body is ignored.
     */
    public static <T> void enqueueTaggedJsonRequest(final String tag, final Class<T> clazz, final String url, final Map<String, String> params, final boolean encode, final JSONObject body, final RequestListener taggedStateListener) {
        final String finalUrl = prepareUrl(url, params, encode, body);
        GsonAuthRequest<T> request;
        taggedStateListener.requestStarted();
        request = new GsonAuthRequest<>(Request.Method.POST, finalUrl, clazz, params, taggedStateListener, new ApiResponseListener<T>() {
            public void onResponse(T response) {
            }

            public void handleResult(T response, RequestListener stateListener) {
                stateListener.requestCompleted(response);
            }

            // GsonAuthRequest.deliverResponse calls handleResult first and then this method when
            // the request has a tag. A tagged listener therefore receives requestCompleted twice:
            // once without the tag and once with it.
            public void handleResultWithData(T response, RequestListener stateListener, Object tag) {
                stateListener.requestCompleted(response, tag);
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                if(isRetryableError(error,url)) {
                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        // The resend gets the request's tag as text through String.valueOf. It
                        // also gets the same body object, which prepareUrl already filled when it
                        // was non-null and encode was true.
                        enqueueTaggedJsonRequest(String.valueOf(tag),clazz,urlr, params, encode, body, stateListener);
                    } else {
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                } else {
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }

            }
        });
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Gson request with failover resend, on the queue that isSslPinningEnabled selects.
     */
    public static <T> void enqueueRetryingJsonRequest(final Class<T> clazz, final String url, final Map<String, String> params, final boolean encode, final RequestListener callback) {
        enqueueQueuedJsonRequest(clazz, url, params, encode, callback);
    }

    /**
     * Untagged Gson request with failover; unlike most variants it always uses the plain queue and
     * does nothing when that queue is null.
     */
    public static <T> void enqueueJsonRequest(final Class<T> clazz, final String url, final Map<String, String> params, final boolean encode, final RequestListener taggedStateListener) {
        final String finalUrl = prepareUrl(url, params, encode, null);
        GsonAuthRequest<T> request;
        taggedStateListener.requestStarted();
        request = new GsonAuthRequest<>(Request.Method.POST, finalUrl, clazz, params, taggedStateListener, new ApiResponseListener<T>() {
            public void onResponse(T response) {
            }

            public void handleResult(T response, RequestListener stateListener) {
                stateListener.requestCompleted(response);
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
                taggedStateListener.requestEndedWithError(error);
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                if(isRetryableError(error,url)) {

                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        // The resend receives the params map the failed GsonAuthRequest held,
                        // because deliverError passes its params field. That is the same map
                        // prepareUrl emptied and refilled with the encrypted entries when encode
                        // was true.
                        enqueueJsonRequest(clazz, urlr, params, encode, stateListener);
                    } else {
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                } else {
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        // If the plain queue is null, the request is dropped after requestStarted has already
        // fired, and the listener gets no further call.
        if (AppClass.getRequestQueue() != null) {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Untagged Gson request with failover, queued by SSL pinning; enqueueRetryingJsonRequest
     * delegates here.
     */
    public static <T> void enqueueQueuedJsonRequest(final Class<T> clazz, final String url, final Map<String, String> params, final boolean encode, final RequestListener taggedStateListener) {
        final String finalUrl = prepareUrl(url, params, encode, null);
        GsonAuthRequest<T> request;
        taggedStateListener.requestStarted();
        request = new GsonAuthRequest<>(Request.Method.POST, finalUrl, clazz, params, taggedStateListener, new ApiResponseListener<T>() {
            public void onResponse(T response) {
            }

            public void handleResult(T response, RequestListener stateListener) {
                stateListener.requestCompleted(response);
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                if(isRetryableError(error,url)) {
                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        enqueueQueuedJsonRequest(clazz, urlr, params, encode, stateListener);
                    } else {
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                } else {
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Encrypts params, with a shorter timeout and no failover: every error goes to the
     * logout-or-report policy.
     */
    public static <T> void enqueueShortTimeoutJsonRequest(final Class<T> clazz, final String url, final Map<String, String> params, final RequestListener taggedStateListener) {
        final String finalUrl = prepareUrl(url, params, true, null);
        GsonAuthRequest<T> request;
        taggedStateListener.requestStarted();
        request = new GsonAuthRequest<>(Request.Method.POST, finalUrl, clazz, params, taggedStateListener, new ApiResponseListener<T>() {
            public void onResponse(T response) {
            }

            public void handleResult(T response, RequestListener stateListener) {
                stateListener.requestCompleted(response);
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics")&& url.contains(ApiUrls.getApiBaseUrl())) {
                    try {
                        AppUtils.logout(AppClass.getAppContext());
                        new Handler().postDelayed(new AppRestarter(),1500);
                    } catch (Exception e) {
                    }
                } else {
                    deliverErrorBody(error, stateListener);
                }
                stateListener.requestEndedWithError(error);


            }
        });
        // 20000 ms timeout with one Volley retry at 20000 + 20000 × 1 = 40000 ms, about a minute
        // at most before the error arrives.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * GET with the URL used as given: there is no prepareUrl step, so nothing is encrypted, and
     * the null params map leaves getParams returning null.
     */
    public static <T> void enqueueJsonGetRequest(final Class<T> clazz, final String url, final RequestListener taggedStateListener) {
        GsonAuthRequest<T> request;
        taggedStateListener.requestStarted();
        request = new GsonAuthRequest<>(Request.Method.GET, url, clazz, null, taggedStateListener, new ApiResponseListener<T>() {
            public void onResponse(T response) {
            }

            public void handleResult(T response, RequestListener stateListener) {
                stateListener.requestCompleted(response);
            }
        }, new ApiErrorListener() {

            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {

                if(isRetryableError(error,url)) {
                    String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
                    if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                        // The failover resend stays a GET, on the rebased URL.
                        enqueueJsonGetRequest(clazz, urlr, stateListener);
                    } else {
                        if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics")&& urlr.contains(ApiUrls.getApiBaseUrl())) {
                            try {
                                AppUtils.logout(AppClass.getAppContext());
                                new Handler().postDelayed(new AppRestarter(),1500);
                            } catch (Exception e) {
                            }
                        } else {
                            deliverErrorBody(error, stateListener);
                        }
                        stateListener.requestEndedWithError(error);
                    }
                }else{
                    if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics")&& url.contains(ApiUrls.getApiBaseUrl())) {
                        try {
                            AppUtils.logout(AppClass.getAppContext());
                            new Handler().postDelayed(new AppRestarter(),1500);
                        } catch (Exception e) {
                        }
                    } else {
                        deliverErrorBody(error, stateListener);
                    }
                    stateListener.requestEndedWithError(error);
                }

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        if (AppUtils.isSslPinningEnabled()) {
            AppClass.getSslRequestQueue().add(request);
        } else {
            AppClass.getRequestQueue().add(request);
        }
    }

    /**
     * Plain GET through GsonRequest, where params become the request headers. The caller's Volley
     * listeners receive the result directly, with no RequestListener, failover or logout handling
     * and no retry beyond Volley's own. The plain queue is always used.
     */
    public static void enqueueListenerJsonRequest(Class clazz, final String url, final Map<String, String> params, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        GsonRequest request;
        request = new GsonRequest<>(url, clazz, params, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        AppClass.getRequestQueue().add(request);
    }

    /**
     * Cancels on both queues, since a tagged request may be on either one depending on SSL
     * pinning. Tags are compared by value: Volley's cancelAll(tag) matches only the same object,
     * and callers build the tag string anew ("" + section type).
     */
    public static void cancelRequests(String tag) {
        // tag must be non-null, since equals is called on it; requests with a null tag never match
        // because String.equals(null) is false.
        RequestQueue.RequestFilter sameTag = request -> tag.equals(request.getTag());
        AppClass.getSslRequestQueue().cancelAll(sameTag);
        AppClass.getRequestQueue().cancelAll(sameTag);
    }
    /**
     * The body is read (gzip, else text in the header charset) and parsed into
     * ModelErrorResponce; the caller then fires requestEndedWithError. If parsing throws,
     * requestEndedWithErrorResponce receives null.
     */
    static void deliverErrorBody(VolleyError error, RequestListener stateListener) {
        String responseString = "";
        try {
            // A body without the gzip header makes this constructor throw, which sends control to
            // the charset fallback. A null error or networkResponse throws here and again in the
            // fallback; both are caught, and responseString keeps its initial value.
            GZIPInputStream gStream = new GZIPInputStream(
                    new ByteArrayInputStream(error.networkResponse.data));
            // The gunzipped bytes are decoded with the platform default charset, not the
            // Content-Type charset that the fallback uses.
            InputStreamReader reader = new InputStreamReader(gStream);
            BufferedReader in = new BufferedReader(reader);
            String read;
            // readLine drops line terminators, so a body of three lines {, "a":1 and } is joined
            // as {"a":1}, which Gson still parses.
            while ((read = in.readLine()) != null) {
                responseString += read;
            }
            reader.close();
            in.close();
            gStream.close();
        } catch (Exception e) {

            try {
                // A null data array keeps responseString as it was.
                if (error.networkResponse.data != null)
                    responseString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            Gson ob = new Gson();
            stateListener.requestEndedWithErrorResponce(GsonInstrumentation.fromJson(ob, responseString, ModelErrorResponce.class));
        } catch (Exception e) {
            stateListener.requestEndedWithErrorResponce(null);
        }
    }

    /**
     * Turns failover on by setting the shared AppUtils.isEnabled flag and starting an
     * InactivityTimer; it always returns true, so isRetryableError can return its call directly.
     */
    static boolean startTokenRefresh() {
        AppUtils.isEnabled = true;
        new InactivityTimer().start();
        return true;
    }

    /**
     * Reads the error body the way deliverErrorBody does and returns it parsed as model, or null
     * when Gson throws; the caller casts the result, and no listener is called.
     */
    public static Object parseErrorBody(VolleyError error, Class model) {
        String responseString = "";
        try {
            GZIPInputStream gStream = new GZIPInputStream(
                    new ByteArrayInputStream(error.networkResponse.data));
            InputStreamReader reader = new InputStreamReader(gStream);
            BufferedReader in = new BufferedReader(reader);
            String read;
            while ((read = in.readLine()) != null) {
                responseString += read;
            }
            reader.close();
            in.close();
            gStream.close();
        } catch (Exception e) {
            try {
                // There is no null check on data here; a null array throws inside this try and is
                // caught, keeping the text read so far.
                responseString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            Gson ob = new Gson();
            return GsonInstrumentation.fromJson(ob, responseString, model);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps Base64 output to URL-safe characters: + becomes -, / becomes _ and = becomes a comma,
     * so "ab+/cd==" turns into "ab-_cd,,". Null is returned as null. The + is escaped because
     * replaceAll takes a regex.
     */
    public static String toUrlSafe(String str) {
        if (str != null)
            str = str.replaceAll("\\+", "-").replaceAll("/", "_").replaceAll("=", ",");
        return str;
    }


    /**
     * Decides whether a failed request is resent on the offline bundle URL, and nothing qualifies
     * unless FeatureFlags.failoverEnabled is set. With failover off, a status in retryStatusCodes
     * turns failover on and returns true, as does a socket, connect or timeout failure while the
     * device reports a network. With failover already on, errors qualify by URL alone.
     */
    static boolean isRetryableError(VolleyError error, String url) {
        if (FeatureFlags.failoverEnabled) {
            if (!AppUtils.isEnabled && error != null) {
                if (error.networkResponse != null && retryStatusCodes.contains(error.networkResponse.statusCode)) {
                    return startTokenRefresh();
                } else if (NetworkUtils.isNetworkAvailable(AppClass.getAppContext()) && ((error.getCause() != null && (error.getCause().toString().contains("SocketException") || error.getCause().toString().contains("ConnectException"))) || (error instanceof TimeoutError))) {
                    return startTokenRefresh();
                }
            } else if (AppUtils.isEnabled) {
                // Once failover is on, any error qualifies, a null one included, unless the URL
                // already contains the offline bundle URL; that check stops a resend from being
                // resent again.
                if (!url.contains(ApiUrls.getOfflineBundleUrl()))
                    return true;
            }
        }
        return false;

    }

    /**
     * With encode false, returns url unchanged and leaves params alone. With encode true, it
     * gathers the URL's query parameters and then params into one JSON object (body, or a new one)
     * and strips the query from the URL. It then replaces the contents of params with an
     * encrypted, URL-safe params entry plus a fixed __company entry.
     */
    private static String prepareUrl(String url, Map<String, String> params, boolean encode, JSONObject body) {
        if (encode) {
            if (body == null) {
                body = new JSONObject();
            }
            Uri uri = Uri.parse(url);
            // Any exception in this try is swallowed, a null params map at keySet included: params
            // may be left cleared or partly filled, and the URL keeps whatever trimming already
            // happened.
            try {
                // Example: for url P?a=1&b=2 and params {b=3, c=4}, the query values go in first
                // and params then overwrite b, giving {a=1, b=3, c=4} and the URL P. For a
                // repeated query name, getQueryParameter yields its first value.
                if (url.contains("?")) {
                    for (String key : uri.getQueryParameterNames()) {
                        body.put(key, uri.getQueryParameter(key));
                    }
                    url = url.substring(0, url.indexOf("?"));
                }
                for (String key : params.keySet()) {
                    body.put(key, params.get(key));
                }
                // Clearing mutates the caller's map, and the request built afterward takes this
                // same map as its params.
                params.clear();
                AesCrypto aesCrypto = AesCrypto.getInstance();
                // body is non-null here, so the instanceof test fails and
                // JSONObjectInstrumentation.toString serializes it before encryption and
                // toUrlSafe.
                params.put("params", toUrlSafe(aesCrypto.encrypt(!(body instanceof JSONObject)?body.toString():JSONObjectInstrumentation.toString((JSONObject) body))));
                params.put("__company", "ACME");
            } catch (Exception ex) {
            }
        }
        return url;
    }

}
