/*
 * When the user accepts the error dialog, asks the fragment to resend the verification email to
 * the address in its stored resend-invite section.
 */
package com.zalmefen.connect.credentials;

import android.text.TextUtils;

import com.zalmefen.connect.dialogs.CommonErrorDialog;

final class ResendInviteOkListener implements CommonErrorDialog.ErrorOkListener {

	final RegistrationFragment fragment;

	ResendInviteOkListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOk() {
		// Does nothing when no section is stored or its email is null or empty.
		if (fragment.resendInviteSection != null && !TextUtils.isEmpty(fragment.resendInviteSection.getEmail()))
		{
			RegistrationFragment.resendVerificationEmail(fragment, fragment.resendInviteSection.getEmail());
		}
	}
}
