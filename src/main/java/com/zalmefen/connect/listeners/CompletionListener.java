/*
 * Callback that is invoked once an operation has completed.
 */
package com.zalmefen.connect.listeners;

public interface CompletionListener {
    void onComplete();
}
