/*
 * Failover error handling used by enqueueTaggedRequest. A retryable error rebases the URL onto the
 * offline bundle URL and resends through ApiRequests2.enqueueQueuedRetryingRequest. Other errors
 * log out and restart on a 403, 801 or 401 from the API host, or are otherwise parsed by
 * deliverErrorBody, and then reported through requestEndedWithError.
 */
package com.zalmefen.connect.api;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.Map;

final class RetryErrorCallback implements ApiErrorListener {
    /**
     * Passed as the encode argument of the resend, so prepareUrl runs its encrypting path again on
     * the way out.
     */
    final boolean retryEnabled = true;

    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onApiError(VolleyError error, int method, Object tag, String url, Class clazz, Map<String, String> params, RequestListener stateListener) {
        if(ApiRequests2.isRetryableError(error,url)) {
            String urlr = url.replace(ApiUrls.getApiBaseUrl(), ApiUrls.getOfflineBundleUrl());
            if (urlr.contains(ApiUrls.getOfflineBaseUrl())) {
                // The resend carries neither the tag nor the tagged-result handling, so
                // cancelRequests no longer reaches it, and completion arrives through the untagged
                // requestCompleted.
                ApiRequests2.enqueueQueuedRetryingRequest(method, urlr, params, retryEnabled, stateListener);
            } else {
                if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !urlr.endsWith("/analytics") && urlr.contains(ApiUrls.getApiBaseUrl())) {
                    try {
                        AppUtils.logout(AppClass.getAppContext());
                        new Handler().postDelayed(new AppRestarter(), 1500);
                    } catch (Exception e) {
                    }
                } else {
                    ApiRequests2.deliverErrorBody(error, stateListener);
                }
                // Fired whether or not logout ran.
                stateListener.requestEndedWithError(error);
            }
        } else {
            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 801 || error.networkResponse.statusCode == 401) && !url.endsWith("/analytics") && url.contains(ApiUrls.getApiBaseUrl())) {
                try {
                    AppUtils.logout(AppClass.getAppContext());
                    new Handler().postDelayed(new AppRestarter(), 1500);
                } catch (Exception e) {
                }
            } else {
                ApiRequests2.deliverErrorBody(error, stateListener);
            }
            stateListener.requestEndedWithError(error);
        }
    }
}
