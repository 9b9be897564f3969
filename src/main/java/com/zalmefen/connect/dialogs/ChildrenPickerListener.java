/*
 * Applies a new children count to the booking form. It shows the count and toggles the hint text,
 * then adds or removes child-age rows until their number equals the count.
 */
package com.zalmefen.connect.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

final class ChildrenPickerListener implements ItemSelectionDialog.ItemSelectionListener
{
	final BookingRequestDialog bookingDialog;
	
	ChildrenPickerListener(BookingRequestDialog bookingRequestDialog)
	{
		bookingDialog = bookingRequestDialog;
	}

	@Override
	public void onItemChosen(String chosenItem, View view)
	{
		try
		{
			bookingDialog.childrenText.setText(chosenItem);
			bookingDialog.childrenText.setSelected(false);
			// A non-numeric choice throws here and is caught after the text has already been
			// updated.
			int number = Integer.valueOf(chosenItem);
			if (number == 0)
			{
				bookingDialog.childAgesContainer.removeAllViews();
				bookingDialog.specifyChildText.setVisibility(View.GONE);
			}
			else
			{
				bookingDialog.specifyChildText.setVisibility(View.VISIBLE);
			}
			
			if (bookingDialog.layoutInflater == null)
			{
				bookingDialog.layoutInflater = (LayoutInflater) bookingDialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			// Rebuilt on every choice: entry 0 is "<1" and entries 1 to 17 are "1" to "17", 18
			// options in all.
			bookingDialog.childAgeOptions = new String[18];
			bookingDialog.childAgeOptions[0] = "<1";
			for (int i=1; i<18; i++)
			{
				bookingDialog.childAgeOptions[i] = String.valueOf(i);
			}
			
			String childNoTitle = bookingDialog.context.getResources().getString(R.string.child_no);
			int currentChildrenCount = bookingDialog.childAgesContainer.getChildCount();
			// Only the difference is applied, so ages already picked in kept rows survive; going
			// from 2 rows to 4 adds rows titled with 3 and 4, and going from 4 to 1 removes the
			// last three.
			int diff = number - currentChildrenCount;
			if (diff > 0)
			{
				for (int i=0; i<diff; i++)
				{
					View child = bookingDialog.layoutInflater.inflate(R.layout.layout_item_child_age, bookingDialog.childAgesContainer, false);
					((TextView) child.findViewById(R.id.tv_age_child_title)).setText(String.format(childNoTitle, currentChildrenCount+i+1));
					TextView childAgeText = ((TextView) child.findViewById(R.id.tv_child));
					// The tag holds the age TextView's id, which collectChildAges uses to find the
					// text in each row.
					child.setTag(childAgeText.getId());
					childAgeText.setOnClickListener(new ChildAgeClickListener(bookingDialog));
					bookingDialog.childAgesContainer.addView(child);
				}
			}
			else if (diff < 0)
			{
				diff = -diff;
				for (int i=0; i<diff; i++)
				{
					bookingDialog.childAgesContainer.removeViewAt(bookingDialog.childAgesContainer.getChildCount() - 1);
				}
			}
		} catch (Exception e)
		{
			
		}
	}
}
