/*
 * Relays reCAPTCHA outcomes for the registration submit to the fragment. Start turns the captcha
 * loading state on, and token, error and connection error turn it off. The token, or null when
 * captcha is disabled, goes to onCaptchaTokenRegister.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.utils.ReCaptchaManager;

final class RegisterCaptchaListener implements ReCaptchaManager.ReCaptchaListener {

	final RegistrationFragment fragment;

	RegisterCaptchaListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		RegistrationFragment.setCaptchaLoading(fragment, true);
	}

	@Override
	public void onToken(String token) {
		RegistrationFragment.setCaptchaLoading(fragment, false);
		RegistrationFragment.onCaptchaTokenRegister(fragment, token);
	}

	@Override
	public void onError() {
		// A plain captcha error only clears the loading state: no dialog is shown and no
		// registration call is made.
		RegistrationFragment.setCaptchaLoading(fragment, false);
	}

	@Override
	public void onConnectionError(String errorMessage) {
		RegistrationFragment.setCaptchaLoading(fragment, false);
		new CommonErrorDialog(fragment.getContext(), errorMessage).show();
	}

	@Override
	public void onDisabled() {
		// Passes a null token on. The loading state is not changed here.
		RegistrationFragment.onCaptchaTokenRegister(fragment, null);
	}
}
