/*
 * Opens the change-prefix dialog, bound to the credentials activity, whenever the attached view is
 * long-pressed.
 */
package com.zalmefen.connect.credentials;

import android.view.View;

import com.zalmefen.connect.dialogs.ChangePrefixDialog;

final class CredentialsPrefixLongClickListener
        implements View.OnLongClickListener {

    final CredentialsFragmentActivity activity;

    CredentialsPrefixLongClickListener(CredentialsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        (new ChangePrefixDialog(activity)).show();
        // Returning false reports the long press as not consumed by this listener.
        return false;
    }

}
