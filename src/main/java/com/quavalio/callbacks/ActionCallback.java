package com.quavalio.callbacks;

/**
 * Told when the user opens a push message's link from its in-app popup.
 */
public interface ActionCallback {
    void onAction(String link);
}
