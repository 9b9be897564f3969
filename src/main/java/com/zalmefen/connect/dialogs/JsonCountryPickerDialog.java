/*
 * Shows JSONObject entries in a popup list through CurrencyPopupAdapter, highlights the entry
 * whose "id" matches the given id, and hands the tapped entry to the listener on Done. Row taps
 * set selectedPosition and the adapter highlight. Done reads the entry at that position and then
 * cancels; Cancel only cancels.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adapters.CurrencyPopupAdapter;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class JsonCountryPickerDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;

	private ListView listView;
	private CurrencyPopupAdapter adapter;

	private Button doneButton;
	private Button cancelButton;

	private ArrayList<JSONObject> countries;

	/**
	 * Stays -1 until a row is tapped; preselection by id only highlights, so Done without a tap
	 * calls no listener.
	 */
	private int selectedPosition = -1;

	private OnJsonCountrySelectedListener listener;

	public JsonCountryPickerDialog(Context context, String title,
                                   ArrayList<JSONObject> countries, String id, OnJsonCountrySelectedListener listener) {
		super(context, R.style.dialog_style_animation);
		setContentView(R.layout.layout_countries_popup);

		this.context = context;
		this.countries = countries;

		// The list goes straight to the adapter, so row positions and
		// countries.get(selectedPosition) index the same list.
		adapter = new CurrencyPopupAdapter(getContext(), countries);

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
		titleText.setText(title.replace(":", ""));

		selectById(id);
	}

	private void selectById(String id)
	{
		try {
			// A null id throws here and is caught. An entry without an "id" key makes getString
			// throw JSONException, which also ends the search with nothing highlighted.
			id = id.trim();
			for(int i=0; i< this.countries.size(); i++ ){
				if(this.countries.get(i).getString("id").equals(id)){
					this.adapter.setSelectedPosition(i);
					this.listView.setSelection(i);
					break;
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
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
				e.getStackTrace();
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

	public static interface OnJsonCountrySelectedListener {

		public void onCountrySelected(JSONObject country);
	}

}
