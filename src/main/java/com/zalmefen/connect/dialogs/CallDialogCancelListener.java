/*
 * Closes the booking form's call dialog when its cancel button is tapped; the checks make a tap do
 * nothing when that dialog is absent or already closed.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;

final class CallDialogCancelListener implements View.OnClickListener
{
	final BookingRequestDialog bookingDialog;
	
	CallDialogCancelListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		if (bookingDialog.callDialog != null && bookingDialog.callDialog.isShowing())
		{
			bookingDialog.callDialog.dismiss();
		}
	}
}
