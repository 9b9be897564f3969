/*
 * Wraps a DatePicker in a dialog with Yes and No text buttons, starting at the given day,
 * zero-based month and year. Yes passes the picker's current day, month and year to the listener
 * and then cancels; No only cancels. The constructor also enlarges and blackens the day, month and
 * year wheels by finding the platform's internal "day", "month" and "year" views. setMaxDate lets
 * the caller cap the selectable date.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public final class DateOfBirthPickerDialog extends Dialog implements
		View.OnClickListener {

	private DatePicker datePicker;
	private OnDateSelectedListener listener;
	private TextView yesView;
	private TextView noView;

	@SuppressWarnings("deprecation")
	public DateOfBirthPickerDialog(Context context, int dayOfMonth, int month,
			int year, OnDateSelectedListener listener) {
		super(context, R.style.dialog_style_simple);

		setContentView(R.layout.dialog_date_picker);

		datePicker = (DatePicker) findViewById(R.id.date_picker_ent);
		datePicker.updateDate(year, month, dayOfMonth);
		yesView = (TextView) findViewById(R.id.textview_popup_yes);
		yesView.setOnClickListener(this);
		noView = (TextView) findViewById(R.id.textview_popup_no);
		noView.setOnClickListener(this);

		this.listener = listener;

		try{
		// These ids are looked up in the android package at run time; if a view is missing or not
		// of the expected type, the exception ends the styling and the picker keeps its default
		// look.
		ViewGroup day = (ViewGroup) datePicker.findViewById(Resources.getSystem ().getIdentifier("day", "id", "android"));
		ViewGroup month1 = (ViewGroup) datePicker.findViewById(Resources.getSystem ().getIdentifier("month", "id", "android"));
		ViewGroup year1 = (ViewGroup) datePicker.findViewById(Resources.getSystem ().getIdentifier("year", "id", "android"));

		EditText dayText = (EditText) day.getChildAt(0);
		EditText monthText = (EditText) month1.getChildAt(0);
		EditText yearText = (EditText) year1.getChildAt(0);

		// getDimension returns the resource size in pixels, hence COMPLEX_UNIT_PX.
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.t_16));
		monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.t_16));
		yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.t_16));

		NumberPicker day1 = (NumberPicker) day;
		NumberPicker month2 = (NumberPicker) month1;
		NumberPicker day3 = (NumberPicker) year1;

		tintPicker(day1);
		tintPicker(month2);
		tintPicker(day3);
		}catch (Exception e){
			e.printStackTrace();
		}
	}




	// Colours the wheel paint (read via reflection) and the input text of the picker black
	private static void tintPicker(NumberPicker picker) {
		// The wheel paint is recoloured once per child, and each child is also cast to EditText
		// for its text colour.
		for (int i = 0; i < picker.getChildCount(); i++) {

			View o = picker.getChildAt(i);
			try {

				// mSelectorWheelPaint is a private NumberPicker field reached through reflection;
				// if it is absent, NoSuchFieldException is printed and that child's text colour is
				// not set either.
				Field selectorWheelPaintField = picker.getClass()
						.getDeclaredField("mSelectorWheelPaint");

				selectorWheelPaintField.setAccessible(true);

				((Paint) selectorWheelPaintField.get(picker))
						.setColor(Color.BLACK);

				((EditText) o).setTextColor(Color.BLACK);

				// Redraws the wheel so the new paint colour shows.
				picker.invalidate();

			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == yesView) {

			if (listener != null) {
				listener.onDateSelected(datePicker.getDayOfMonth(),
						datePicker.getMonth(), datePicker.getYear());

			}
			cancel();

		} else if (v == noView) {

			cancel();

		}
	}

	/**
	 * Uses the calendar's instant in milliseconds; SignupDemographicsDialog passes today minus 13
	 * years.
	 */
	public void setMaxDate(Calendar calendar) {
		datePicker.setMaxDate(calendar.getTimeInMillis());
	}

	public static interface OnDateSelectedListener {

		public void onDateSelected(int dayOfMonth, int month, int year);
	}

}
