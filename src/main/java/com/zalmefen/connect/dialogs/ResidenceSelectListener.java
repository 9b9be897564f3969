/*
 * Handles a pick from the residence country picker opened by the signup dialog.
 */
package com.zalmefen.connect.dialogs;

import com.zalmefen.connect.models.CountryItemModel;

/**
 * Stores the pick as residenceCountry, whose shortname is submitted as country_of_residence.
 */
final class ResidenceSelectListener implements CountryPickerDialog.OnCountrySelectedListener {
    final SignupDemographicsDialog dialog;

    ResidenceSelectListener(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCountrySelected(CountryItemModel country) {
        // Kept so that reopening the residence picker preselects this country by its shortname.
        dialog.residenceCountry = country;
        dialog.residenceView.setText(country.getName());
    }
}
