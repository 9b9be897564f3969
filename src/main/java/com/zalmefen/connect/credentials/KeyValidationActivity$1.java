/*
 * Long-press handler for the key validation screen that shows the change-prefix dialog over that
 * activity.
 */
package com.zalmefen.connect.credentials;

import android.view.View;

import com.zalmefen.connect.dialogs.ChangePrefixDialog;

final class KeyValidationActivity$1
        implements View.OnLongClickListener {

    final KeyValidationActivity this$0;

    KeyValidationActivity$1(KeyValidationActivity activity) {
        this$0 = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        (new ChangePrefixDialog(this$0)).show();
        // Returning false reports the long press as not consumed.
        return false;
    }

}
