/*
 * Receives the check-in day from the booking form's date picker, shows it as text and stores a
 * midnight Calendar that submit later formats and compares with the check-out day.
 */
package com.zalmefen.connect.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

final class CheckInDateListener implements DatePickerDialog.OnDateSetListener
{
	final BookingRequestDialog bookingDialog;

	CheckInDateListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		try
		{
			Calendar selectedCal = Calendar.getInstance();
			// Hour, minute and second are zeroed; the milliseconds keep their current value.
			selectedCal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			// The day is space-padded to two columns and the month name is looked up by zero-based
			// month, so day 7 of the third month shows " 7", then monthNames[2], then the year.
			bookingDialog.checkInText.setText(String.format(Locale.ENGLISH, "%2d %s %4d", selectedCal.get(Calendar.DAY_OF_MONTH),
					bookingDialog.monthNames[selectedCal.get(Calendar.MONTH)],
					selectedCal.get(Calendar.YEAR)));
			bookingDialog.checkInCalendar = selectedCal;
			bookingDialog.checkInText.setSelected(false);
		} catch (Exception e)
		{
		}
	}
}
