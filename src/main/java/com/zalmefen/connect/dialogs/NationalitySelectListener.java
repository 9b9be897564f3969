/*
 * Saves the nationality pick as selectedCountry on the signup dialog and shows its name; that
 * model's shortname is later preselected and submitted.
 */
package com.zalmefen.connect.dialogs;

import com.zalmefen.connect.models.CountryItemModel;

final class NationalitySelectListener implements CountryPickerDialog.OnCountrySelectedListener {
    final SignupDemographicsDialog dialog;

    NationalitySelectListener(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCountrySelected(CountryItemModel country) {
        dialog.selectedCountry = country;
        dialog.nationalityView.setText(country.getName());
    }
}
