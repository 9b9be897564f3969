/*
 * Turns the forgot-password email field's text gray again on every edit, which undoes the red that
 * ForgotPasswordClickListener sets when the address has no "@".
 */
package com.zalmefen.connect.credentials;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class EmailTextWatcher implements TextWatcher {
    final LoginFragment fragment;

    EmailTextWatcher(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // This runs on every change, deletions included, so any edit clears the error colour.
        this.fragment.forgotPasswordEmailField.setTextColor(Color.GRAY);
    }
}
