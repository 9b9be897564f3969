package com.zalmefen.connect.api;

import java.util.Map;

/**
 * Tagged search requests and their cancellation; the work is done by ApiRequests2.
 */
public final class ApiRequestQueue {

    /**
     * Gson request with failover resend, on the queue that isSslPinningEnabled selects.
     */
    public static <T> void enqueueRetryingJsonRequest(Class<T> clazz, String url, Map<String, String> params, boolean encode, RequestListener callback) {
        ApiRequests2.enqueueRetryingJsonRequest(clazz, url, params, encode, callback);
    }

    /**
     * Cancels the requests tagged with tag on both queues.
     */
    public static void cancelRequests(String tag) {
        ApiRequests2.cancelRequests(tag);
    }
}
