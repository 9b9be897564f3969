/*
 * Receives the check-out day from the booking form's date picker, shows it as a padded day, a
 * month name and a year, and stores a midnight Calendar that submit formats and isDateRangeValid
 * compares with check-in.
 */
package com.zalmefen.connect.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

final class CheckOutDateListener implements DatePickerDialog.OnDateSetListener
{
	final BookingRequestDialog bookingDialog;

	CheckOutDateListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		try
		{
			Calendar selectedCal = Calendar.getInstance();
			// Time fields are zeroed so only the day matters; the milliseconds keep their current
			// value.
			selectedCal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			bookingDialog.checkOutText.setText(String.format(Locale.ENGLISH, "%2d %s %4d", selectedCal.get(Calendar.DAY_OF_MONTH),
					bookingDialog.monthNames[selectedCal.get(Calendar.MONTH)],
					selectedCal.get(Calendar.YEAR)));
			bookingDialog.checkOutCalendar = selectedCal;
		} catch (Exception e)
		{
		}
	}
}
