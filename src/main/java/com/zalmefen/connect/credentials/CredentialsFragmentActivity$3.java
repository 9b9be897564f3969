package com.zalmefen.connect.credentials;

import android.view.View;

import com.zalmefen.connect.dialogs.ChangePrefixDialog;

final class CredentialsFragmentActivity$3
        implements View.OnLongClickListener {

    final CredentialsFragmentActivity this$0;

    CredentialsFragmentActivity$3(CredentialsFragmentActivity activity) {
        this$0 = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        (new ChangePrefixDialog(this$0)).show();
        // A long press opens the prefix dialog; false reports the event as not consumed.
        return false;
    }

}
