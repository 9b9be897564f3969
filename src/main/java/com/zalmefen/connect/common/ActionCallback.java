package com.zalmefen.connect.common;

/**
 * Outcome of a prompt such as the demographics dialog.
 */
public interface ActionCallback {

    /**
     * The prompt was completed.
     */
    void onSuccess();

    /**
     * The prompt was closed without completing it.
     */
    void onClose();
}
