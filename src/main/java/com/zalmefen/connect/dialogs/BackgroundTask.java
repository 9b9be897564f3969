package com.zalmefen.connect.dialogs;

import android.app.Activity;

/**
 * Opens a deep link page in the app's web page dialog. A listener hears when the page is closed,
 * which ends the task (e.g. a purchase made on the page).
 */
public final class BackgroundTask extends ShareDialog {
    public interface BackgroundTaskListener {
        void onError(BackgroundTask task);

        void onCancel(BackgroundTask task);

        void onComplete();
    }

    private BackgroundTaskListener listener;

    public BackgroundTask(Activity activity) {
        super(activity);
    }

    @Override
    public void dismiss() {
        boolean open = isShowing();
        super.dismiss();
        if (open && listener != null) {
            listener.onComplete();
        }
    }

    public void setDeepLink(String link) {
        setUrl(link);
    }

    public void setBackgroundTaskListener(BackgroundTaskListener listener) {
        this.listener = listener;
    }
}
