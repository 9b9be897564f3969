/*
 * Runs when the post-submit profile sync ends: it hides the loader, reports success, then
 * dismisses the signup dialog.
 */
package com.zalmefen.connect.dialogs;

import android.content.Context;

import com.zalmefen.connect.utils.TaskCallback;

final class SuccessDismissCallback extends TaskCallback {
    final SubmitCallback submitCallback;

    SuccessDismissCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    @Override
    public final void onEnd(Context context) {
        if(submitCallback.dialog.progressDialog!=null)
            submitCallback.dialog.progressDialog.dismiss();
            // This check guards only onSuccess; the dismiss below runs either way.
            if(submitCallback.dialog.callback!=null)
        submitCallback.dialog.callback.onSuccess();
        submitCallback.dialog.dismiss();

    }
}
