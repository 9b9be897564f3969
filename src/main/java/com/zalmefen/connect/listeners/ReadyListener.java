/*
 * Callback that signals something is ready.
 */
package com.zalmefen.connect.listeners;

public interface ReadyListener {
    void onReady();
}
