/*
 * Writes the date picked in the date-of-birth picker into the dialog's DOB field as zero-padded
 * day/month/year, clears the field's hint and enables the dialog's update button.
 */
package com.zalmefen.connect.accountinfo;

import com.zalmefen.connect.dialogs.DateOfBirthPickerDialog;

import java.util.Locale;

final class BirthDateSetHandler implements
        DateOfBirthPickerDialog.OnDateSelectedListener {

    final MyInformationDialog dialog;

    BirthDateSetHandler(MyInformationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSelected(int day, int month, int year) {
        // The picker's month is zero-based, so it is shifted by one before formatting; day 7 with
        // month 0 shows as 07/01 followed by the four-digit year.
        month = month + 1;
        dialog.dobText.setText(String.format(Locale.ENGLISH,
                "%02d" + "/" + "%02d" + "/" + "%04d", day, month, year));

        dialog.updateButton.setEnabled(true);

        if (dialog.dobText.getText().toString().trim().length() > 0)
            dialog.dobText.setHint("");
    }
}
