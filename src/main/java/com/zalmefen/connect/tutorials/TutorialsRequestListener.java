/*
 * Links the tutorial request lifecycle to ActivityTutorial's loading dialog. requestStarted
 * creates the dialog on first use and shows it. Each of the three end callbacks cancels the dialog
 * if it is showing. Only requestCompleted passes a result on, and only a non-null one, to
 * ActivityTutorial.handleResponse.
 */
package com.zalmefen.connect.tutorials;

import com.android.volley.VolleyError;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelErrorResponce;

/**
 * Request Listener
 */
final class TutorialsRequestListener extends RequestListener {
    final ActivityTutorial activity;

    TutorialsRequestListener(final ActivityTutorial activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void requestStarted() {
        // The dialog is created lazily and stored on the activity, so later requests reuse the
        // same dialog.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
        activity.loadingDialog.show();
    }

    @Override
    public final void requestCompleted(final Object obj) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.cancel();
        }
        // A null result closes the dialog and does nothing more.
        if (obj != null) {
            ActivityTutorial.handleResponse(activity, obj);
        }
    }

    @Override
    public final void requestEndedWithError(final VolleyError error) {
        // Errors without a body (a refused session, a lost connection) end here only.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.cancel();
        }
    }

    @Override
    public final void requestEndedWithErrorResponce(final ModelErrorResponce modelErrorResponce) {
        // The error body is not read here; this only closes the dialog.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.cancel();
        }
    }
}
