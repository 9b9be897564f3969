package com.zalmefen.connect.listeners;

/**
 * A listener interface for receiving actions
 */
public interface StringActionListener {
    /**
     * onAction carries the chosen action string; onClose reports closing without one.
     */
    void onAction(String action);

    void onClose();
}
