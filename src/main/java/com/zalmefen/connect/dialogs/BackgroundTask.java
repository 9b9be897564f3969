package com.zalmefen.connect.dialogs;

import android.app.Activity;

/**
 * Opens a deep link page in the app's web page dialog.
 */
public final class BackgroundTask extends ShareDialog {
    public interface BackgroundTaskListener {
        void onError(BackgroundTask task);

        void onCancel(BackgroundTask task);

        void onComplete();
    }

    public BackgroundTask(Activity activity) {
        super(activity);
    }

    public void setDeepLink(String link) {
        setUrl(link);
    }
}
