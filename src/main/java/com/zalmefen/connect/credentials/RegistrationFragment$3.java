package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;

/**
 * Used as a success dialog's OK action; pressing OK leaves this screen via navigateBack.
 */
final class RegistrationFragment$3 implements CommonSuccessCallbackDialog.SuccessOkListener {

	final RegistrationFragment fragment;

	RegistrationFragment$3(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOk() {
		fragment.navigateBack();
	}
}
