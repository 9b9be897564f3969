/*
 * Writes the salutation picked in an ItemSelectionDialog into salutationText; submit sends it as
 * the salutation field with any dots removed.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;

final class SalutationPickerListener implements ItemSelectionDialog.ItemSelectionListener
{
	final BookingRequestDialog bookingDialog;
	
	SalutationPickerListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}
	
	@Override
	public void onItemChosen(String chosenItem, View view)
	{
		try
		{
			bookingDialog.salutationText.setText(chosenItem);
		} catch (Exception e)
		{
		}
	}
}
