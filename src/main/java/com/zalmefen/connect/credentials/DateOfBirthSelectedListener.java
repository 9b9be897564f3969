/*
 * Takes the date chosen in the birth-date picker, stores its parts on the registration fragment
 * and shows it in the fragment's date view.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.DateOfBirthPickerDialog;

import java.util.Locale;

final class DateOfBirthSelectedListener implements DateOfBirthPickerDialog.OnDateSelectedListener {
	final RegistrationFragment fragment;

	DateOfBirthSelectedListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSelected(int day, int month, int year) {
		fragment.selectedYear = year;
		fragment.selectedMonth = month;
		fragment.selectedDay = day;
		// Month arrives zero-based and is stored that way, but it is shown one higher: day 5,
		// month 0, year 1990 displays as 05/01/1990.
		fragment.dobView.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d", day, month + 1, year));
	}
}
