/*
 * Relays reCAPTCHA outcomes for the seamless login to the fragment. Start turns the captcha
 * loading state on, and token, error and connection error turn it off. The token, or null when
 * captcha is disabled, goes to onCaptchaToken.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.utils.ReCaptchaManager;

final class SeamlessLoginCaptchaListener implements ReCaptchaManager.ReCaptchaListener {

	final RegistrationFragment fragment;

	SeamlessLoginCaptchaListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		RegistrationFragment.setCaptchaLoading(fragment, true);
	}

	@Override
	public void onToken(String token) {
		RegistrationFragment.setCaptchaLoading(fragment, false);
		RegistrationFragment.onCaptchaToken(fragment, token);
	}

	@Override
	public void onError() {
		// A plain captcha error shows no dialog and starts no login.
		RegistrationFragment.setCaptchaLoading(fragment, false);
	}

	@Override
	public void onConnectionError(String errorMessage) {
		RegistrationFragment.setCaptchaLoading(fragment, false);
		// Only a connection error shows a dialog, with the message the captcha manager supplied.
		new CommonErrorDialog(fragment.getContext(), errorMessage).show();
	}

	@Override
	public void onDisabled() {
		// Passes a null token on. The loading state is not changed here.
		RegistrationFragment.onCaptchaToken(fragment, null);
	}
}
