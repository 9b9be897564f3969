/*
 * Shows CountryItemModel entries in a popup list, highlights the entry matching a given shortname,
 * and hands the tapped entry to a listener when Done is pressed. A row tap stores its position in
 * selectedPosition and highlights it through the adapter. Done reads the entry at that position
 * from the same list and then cancels the dialog. Cancel only cancels it.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adapters.CountryPopupAdapter;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

public final class CountryPickerDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;

	private ListView listView;
	private CountryPopupAdapter adapter;

	private Button doneButton;
	private Button cancelButton;

	private ArrayList<CountryItemModel> countries;

	/**
	 * -1 means no row has been tapped yet; preselection by shortname does not change it, so Done
	 * without a tap closes the dialog without calling the listener.
	 */
	private int selectedPosition = -1;

	private OnCountrySelectedListener listener;

	public CountryPickerDialog(Context context, String title,
			ArrayList<CountryItemModel> countries, String shortname,OnCountrySelectedListener listener) {
		super(context, R.style.dialog_style_animation);
		setContentView(R.layout.layout_countries_popup);

		this.context = context;
		this.countries = countries;

		adapter = new CountryPopupAdapter(getContext());

		// With a null list the adapter gets no countries, and the later preselection throws inside
		// its try and highlights nothing.
		if(this.countries!=null){
			adapter.setCountries(this.countries);
		}

		listView = (ListView) findViewById(R.id.listview_countries);
		listView.setAdapter(adapter);

		cancelButton = (Button) findViewById(R.id.btn_cancal);
		cancelButton.setOnClickListener(this);

		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		this.listener = listener;

		TextView titleText = (TextView) findViewById(R.id.textview_title);
		titleText.setVisibility(View.VISIBLE);
		// Colons are stripped, so a title of "Nationality:" shows as "Nationality".
		titleText.setText(title.replace(":", ""));
		
		selectByShortname(shortname);
	}

	private void selectByShortname(String shortname)
	{
		try {
			// A null shortname throws here and is swallowed, leaving no row highlighted; otherwise
			// the first exact match is highlighted and scrolled to.
			shortname = shortname.trim();
			for(int i=0; i< this.countries.size(); i++ ){
				if(this.countries.get(i).getShortname().equals(shortname)){
					this.adapter.setSelectedPosition(i);
					this.listView.setSelection(i);
					break;
				}
			}
		} catch (Exception e) {
		}


	}

	@Override
	public void onClick(View v) {
		if (v == doneButton) {

			try {
				if (listener != null && selectedPosition != -1) {

					listener.onCountrySelected(countries.get(selectedPosition));

				}
				cancel();
			} catch (Exception e) {
			}
		}

		else if (v == cancelButton) {
			cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		selectedPosition = position;

		if (adapter != null) {
			adapter.setSelectedPosition(position);
		}

	}

	public static interface OnCountrySelectedListener {

		public void onCountrySelected(CountryItemModel model);
	}

}
