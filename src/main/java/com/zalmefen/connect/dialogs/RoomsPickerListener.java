/*
 * Writes the room count picked in an ItemSelectionDialog into roomsText, which submit requires to
 * be non-empty and sends as number_of_rooms.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;

final class RoomsPickerListener implements ItemSelectionDialog.ItemSelectionListener
{
	final BookingRequestDialog bookingDialog;

	RoomsPickerListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}

	@Override
	public void onItemChosen(String chosenItem, View view)
	{
		try
		{
			bookingDialog.roomsText.setText(chosenItem);
		} catch (Exception e)
		{
			
		}
		
	}
}
