/*
 * Writes the guest-rooms choice from an ItemSelectionDialog into the booking form's
 * guestRoomsText; an exception while setting the text is caught and ignored.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;

final class GuestRoomsPickerListener implements ItemSelectionDialog.ItemSelectionListener
{
	final BookingRequestDialog bookingDialog;
	
	GuestRoomsPickerListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}
	
	@Override
	public void onItemChosen(String chosenItem, View view)
	{
		try
		{
			bookingDialog.guestRoomsText.setText(chosenItem);
		} catch (Exception e)
		{
		}
	}
}
