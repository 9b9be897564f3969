/*
 * Toggles whether the registration form's confirm-password field shows its text. Each change of
 * the checkable button logs an analytics event, sets the button label to hide or show, and swaps
 * the transformation method on the fragment's confirmPasswordInput.
 */
package com.zalmefen.connect.credentials;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.fmlentertainer.R;

final class ConfirmPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final RegistrationFragment fragment;

	ConfirmPasswordVisibilityListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Logged on every toggle in either direction, under the same event name as the main
		// password toggle.
		AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Register", "click_show_password", false);
		if (isChecked) {
			buttonView.setText(fragment.getResources().getString(R.string.hide_under_line));
			fragment.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Puts the caret back at the end of the text, at its length, after the transformation
			// method changes, so typing carries on after the last character.
			fragment.confirmPasswordInput.setSelection(fragment.confirmPasswordInput.getText().length());
		} else {
			buttonView.setText(fragment.getResources().getString(R.string.show_under_line));
			fragment.confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			fragment.confirmPasswordInput.setSelection(fragment.confirmPasswordInput.getText().length());
		}
	}
}
