/*
 * Closes the fragment's progressDialog when the bound view is clicked, and does nothing if that
 * dialog is missing or already hidden.
 */
package com.zalmefen.connect.credentials;

import android.view.View;

final class ProgressCancelListener implements View.OnClickListener {
    final LoginFragment fragment;

    ProgressCancelListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.cancel();
        }
    }
}
