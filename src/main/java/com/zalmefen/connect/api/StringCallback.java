package com.zalmefen.connect.api;

/**
 * Receives the text reply of a request, or null when there is none.
 */
public interface StringCallback {

    void onResult(String result);
}
