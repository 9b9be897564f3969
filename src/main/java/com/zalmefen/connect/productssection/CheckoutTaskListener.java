/*
 * Refreshes the user's profile after a checkout-related background task completes, by starting a
 * new UserProfileSyncThread with the application context. The sync starts only from onComplete;
 * onError and onCancel have empty bodies.
 */
package com.zalmefen.connect.productssection;

import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.utils.UserProfileSyncThread;
import com.zalmefen.fmlentertainer.AppClass;

/**
 * Callback class for processing background task events
 */
final class CheckoutTaskListener implements BackgroundTask.BackgroundTaskListener {
    private final ActivityProductDetailContainer container;
    CheckoutTaskListener(ActivityProductDetailContainer activityProductDetailContainer) {
        this.container = activityProductDetailContainer;
    }

    @Override
    public final void onError(BackgroundTask task) {
    }

    @Override
    public final void onCancel(BackgroundTask task) {
    }

    @Override
    public final void onComplete() {
        // A new thread is built and started on every completion, and the application context is
        // used rather than the container activity.
        new UserProfileSyncThread(AppClass.getAppContext(), null).start();
    }
}
