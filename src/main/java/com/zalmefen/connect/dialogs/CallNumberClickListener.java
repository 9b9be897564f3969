/*
 * Handles the call button of the booking form's call dialog: it closes that dialog, then starts an
 * activity for a tel: URI built from the support phone number.
 */
package com.zalmefen.connect.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zalmefen.connect.common.AppUtils;

final class CallNumberClickListener implements View.OnClickListener
{
	final BookingRequestDialog bookingDialog;
	
	CallNumberClickListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		// Dismissed first, so the call dialog is not left over the form when the user comes back.
		if (bookingDialog.callDialog != null && bookingDialog.callDialog.isShowing())
		{
			bookingDialog.callDialog.dismiss();
		}

		try
		{
			if (bookingDialog.outlet != null)
			{
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse("tel:" + AppUtils.supportPhoneNumber));
				bookingDialog.context.startActivity(callIntent);
			}
			else
			{
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse("tel:" + AppUtils.supportPhoneNumber));
				bookingDialog.context.startActivity(callIntent);
			}
		} catch (ActivityNotFoundException activityException)
		{
			Toast.makeText(bookingDialog.context, "Call not supported", Toast.LENGTH_SHORT).show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
