/*
 * Callbacks fired when something is hidden or shown.
 */
package com.zalmefen.connect.listeners;

public interface VisibilityListener {
    void onHide();

    void onShow();
}
