/*
 * Applies a nationality picked in the country picker: it enables the dialog's update button,
 * stores the pick as selectedNationality, whose shortname onClick later sends, and shows its name
 * in the nationality field.
 */
package com.zalmefen.connect.accountinfo;

import com.zalmefen.connect.dialogs.CountryPickerDialog;
import com.zalmefen.connect.models.CountryItemModel;

final class NationalitySelectedHandler implements
        CountryPickerDialog.OnCountrySelectedListener {

    final MyInformationDialog dialog;

    NationalitySelectedHandler(MyInformationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCountrySelected(CountryItemModel country) {
        dialog.updateButton.setEnabled(true);
        dialog.selectedNationality = country;
        dialog.nationalityText.setHint("");


        dialog.nationalityText.setText(country.getName());
    }
}
