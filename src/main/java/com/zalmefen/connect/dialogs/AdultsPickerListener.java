/*
 * Writes the adult count picked in an ItemSelectionDialog into adultsText, which submit sends as
 * number_of_guests, and clears the selected mark submit puts on an empty required field.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;

final class AdultsPickerListener implements ItemSelectionDialog.ItemSelectionListener
{
	final BookingRequestDialog bookingDialog;
	AdultsPickerListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}

	@Override
	public void onItemChosen(String chosenItem, View view)
	{
		try
		{
			bookingDialog.adultsText.setText(chosenItem);
			bookingDialog.adultsText.setSelected(false);
		} catch (Exception e)
		{
			
		}
		
		
	}
}
