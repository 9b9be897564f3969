/*
 * Navigates the registration fragment back when the user accepts the success dialog.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;

final class RegistrationSuccessOkListener implements CommonSuccessCallbackDialog.SuccessOkListener {

	final RegistrationFragment fragment;

	RegistrationSuccessOkListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOk() {
		fragment.navigateBack();
	}
}
