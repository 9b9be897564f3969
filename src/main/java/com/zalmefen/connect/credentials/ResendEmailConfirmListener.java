/*
 * Handles OK on an error dialog. If LoginRequestListener has stored a resend-invite section with a
 * non-empty email, it asks LoginFragment to resend the verification email to that address.
 */
package com.zalmefen.connect.credentials;

import android.text.TextUtils;

import com.zalmefen.connect.dialogs.CommonErrorDialog;

final class ResendEmailConfirmListener implements CommonErrorDialog.ErrorOkListener {
    final LoginFragment fragment;

    ResendEmailConfirmListener(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOk() {
        if (this.fragment.resendInviteSection != null && !TextUtils.isEmpty(this.fragment.resendInviteSection.getEmail())) {
            LoginFragment.resendVerificationEmail(this.fragment, this.fragment.resendInviteSection.getEmail());
        }

    }
}
