/*
 * Copies the date confirmed in the birth-date picker into the signup dialog's fields and shows it
 * in that dialog's date text.
 */
package com.zalmefen.connect.dialogs;

import java.util.Locale;

final class BirthDateSetListener implements DateOfBirthPickerDialog.OnDateSelectedListener {
    final SignupDemographicsDialog dialog;

    BirthDateSetListener(SignupDemographicsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateSelected(int dayOfMonth, int month, int year) {
        dialog.birthYear = year;
        dialog.birthMonth = month;
        dialog.birthDay = dayOfMonth;
        // month arrives zero-based, so day 5, month 0 and year Y are shown as 05/01/Y.
        dialog.dobView.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
    }
}
