package com.zalmefen.connect.api;

import java.util.Map;

/**
 * Entry points used by the background sync threads; the requests are built and queued by
 * ApiRequests2.
 */
public final class ApiClient {

    public static void enqueueQueuedRetryingRequest(int method, String url, Map<String, String> params, boolean encode, RequestListener callback) {
        ApiRequests2.enqueueQueuedRetryingRequest(method, url, params, encode, callback);
    }

    /**
     * Gson request with failover resend, on the queue that isSslPinningEnabled selects.
     */
    public static <T> void enqueueRetryingJsonRequest(Class<T> clazz, String url, Map<String, String> params, boolean encode, RequestListener callback) {
        ApiRequests2.enqueueRetryingJsonRequest(clazz, url, params, encode, callback);
    }
}
