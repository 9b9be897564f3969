/*
 * Records the gender picked in the registration form's radio group on the fragment. While the
 * gender feature flag disables selection, checks are ignored.
 */
package com.zalmefen.connect.credentials;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.connect.wlutils.FeatureFlags;

final class GenderCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final View rootView;
	final RegistrationFragment fragment;

	GenderCheckedChangeListener(RegistrationFragment fragment, View view) {
		this.fragment = fragment;
		rootView = view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!FeatureFlags.genderSelectionDisabled) {
			RadioButton radioSelected = (RadioButton) rootView.findViewById(checkedId);
			// The stored value is the label of the checked button, looked up by id under the root
			// view, so it follows the display language.
			fragment.gender = radioSelected.getText().toString();
			RegistrationFragment.refreshGender(fragment);
			// Arabic labels are stored as their English values
			if(AppPrefs.getLanguage(fragment.getActivity()).equals("ar")) {
				// With the app language set to ar, the one label compared here maps to Male and
				// every other label maps to Female. refreshGender has already run with the
				// untranslated label.
				if (fragment.gender.equals("ذكر")) {
					fragment.gender = "Male";
				} else {
					fragment.gender = "Female";
				}
			}
		}
	}
}
