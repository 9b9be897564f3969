package com.zalmefen.connect.common;

/**
 * Outcome of a prompt such as the demographics dialog. Callers override the confirm/dismiss pair
 * they need under the names they use; everything else does nothing.
 */
public interface ActionCallback {

    /**
     * The prompt was closed without completing it; runs every dismiss hook.
     */
    default void onClose() {
        onDismissed();
        onLater();
        onNegative();
        onCancel();
        onActionCancelled();
    }

    /**
     * The prompt was completed; runs every confirm hook.
     */
    default void onSuccess() {
        onConfirm();
        onConfirmed();
        onPositive();
        onActionConfirmed();
    }

    default void onConfirm() {
    }

    default void onConfirmed() {
    }

    default void onPositive() {
    }

    default void onActionConfirmed() {
    }

    default void onDismissed() {
    }

    default void onLater() {
    }

    default void onNegative() {
    }

    default void onCancel() {
    }

    default void onActionCancelled() {
    }
}
