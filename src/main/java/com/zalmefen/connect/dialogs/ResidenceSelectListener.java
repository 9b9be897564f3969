package com.zalmefen.connect.dialogs;

import com.zalmefen.connect.models.CountryItemModel;

/**
 * A residence pick also overwrites selectedCountry, the value that submit sends as nationality.
 */
final class ResidenceSelectListener implements CountryPickerDialog.OnCountrySelectedListener {
    final SignupDemographicsDialog dialog;

    ResidenceSelectListener(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCountrySelected(CountryItemModel country) {
        dialog.selectedCountry = country;
        dialog.residenceView.setText(country.getName());
    }
}
