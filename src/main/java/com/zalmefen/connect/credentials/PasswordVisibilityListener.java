/*
 * Toggles whether the registration form's main password field shows its text. Each change of the
 * checkable button logs an analytics event, sets the button label to hide or show, and swaps the
 * transformation method on passwordInput.
 */
package com.zalmefen.connect.credentials;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.fmlentertainer.R;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final RegistrationFragment fragment;

	PasswordVisibilityListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AnalyticsEventJsonHandler.logEvent(fragment.getActivity(), "Register", "click_show_password", false);
		if (isChecked) {
			buttonView.setText(fragment.getResources().getString(R.string.hide_under_line));
			fragment.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// Moves the caret to the end of the text, at its length, once the transformation
			// method has changed.
			fragment.passwordInput.setSelection(fragment.passwordInput.getText().length());
		} else {
			buttonView.setText(fragment.getResources().getString(R.string.show_under_line));
			fragment.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			fragment.passwordInput.setSelection(fragment.passwordInput.getText().length());
		}
	}
}
