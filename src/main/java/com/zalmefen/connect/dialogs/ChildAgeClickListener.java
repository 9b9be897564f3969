/*
 * Opens an age picker for one child-age row of the booking form. The tapped view is handed to
 * ItemSelectionDialog and comes back in the callback, so one listener class serves every row.
 */
package com.zalmefen.connect.dialogs;

import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

final class ChildAgeClickListener implements View.OnClickListener
{
	final BookingRequestDialog bookingDialog;
	ChildAgeClickListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		new ItemSelectionDialog(bookingDialog.context,
				bookingDialog.context.getResources().getString(R.string.select_child_again),
				bookingDialog.childAgeOptions, v, ((TextView) v).getText().toString(), new ItemSelectionDialog.ItemSelectionListener()
				{
					@Override
					public void onItemChosen(String chosenItem, View view)
					{
						try
						{
							((TextView) view).setText(chosenItem);
							view.setSelected(false);
						} catch (Exception e)
						{
						}
					}
				}).show();
	}
}
