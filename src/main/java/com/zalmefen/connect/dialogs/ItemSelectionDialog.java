/*
 * Shows a titled list of strings through a CountryListAdapter and returns the tapped string
 * through ItemSelectionListener when Done is pressed. The row equal to currentCountry is
 * highlighted at the start. Later taps move the highlight and record selectedIndex, and Done
 * passes items[selectedIndex] along with the anchor view given to the longer constructor.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adapters.CountryListAdapter;
import com.zalmefen.fmlentertainer.R;

public final class ItemSelectionDialog extends Dialog implements OnClickListener, OnItemClickListener {
	private ListView listView;

	private CountryListAdapter adapter;

	private Button doneButton;
	private Button cancelButton;

	private String[] items;

	/**
	 * Stays -1 until a row is tapped. The initial highlight from selectItem does not change it, so
	 * pressing Done without a tap reports nothing to the listener.
	 */
	private int selectedIndex = -1;

	private ItemSelectionListener listener;
	private Context context;

	/**
	 * Null when the shorter constructor is used, and passed back unchanged to the listener.
	 */
	private View anchorView;

	/**
	 * Delegates all setup to the other constructor and only then records the anchor view.
	 */
	public ItemSelectionDialog(Context context, String title, String[] items, View v, String currentProvider, ItemSelectionListener listener) {
		this(context, title, items, currentProvider, listener);

		this.anchorView = v;
	}
	/**
	 * Highlights the first entry equal to the trimmed value, and nothing is highlighted when no
	 * entry matches. A null value or a null array throws inside the try and is ignored.
	 */
	private void selectItem(String currentCountry) {
		try {
			String currentCountryLowerCase = currentCountry.trim();
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(currentCountryLowerCase)) {

					adapter.setSelectedPosition(i);
					break;
				}
			}

		} catch (Exception ignored) {
		}
	}

	public ItemSelectionDialog(Context context, String title, String[] items, String currentCountry, ItemSelectionListener listener) {
		super(context, R.style.dialog_style_animation);

		setContentView(R.layout.layout_item_selection_popup);
		this.context = context;
		this.items = items;

		cancelButton = (Button) findViewById(R.id.btn_cancal);
		cancelButton.setOnClickListener(this);

		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);


		adapter = new CountryListAdapter(this.context, this.items);
		listView = (ListView) findViewById(R.id.listview_items);
		listView.setAdapter(adapter);

		doneButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		this.listener = listener;

		try {
			TextView titleTextView = (TextView) findViewById(R.id.textview_title);
			titleTextView.setVisibility(View.VISIBLE);
			// Colons are stripped from the title, so a title of "Country:" shows as "Country".
			titleTextView.setText(title.replace(":", ""));
		} catch (Exception ignored) {
		}
		selectItem(currentCountry);
	}

	@Override
	public void onClick(View v) {
		if (v == doneButton) {
			try {
				// Done cancels the dialog whether or not a choice is reported.
				if (listener != null && selectedIndex != -1) {
					listener.onItemChosen(items[selectedIndex], anchorView);
				}
				cancel();
			} catch (Exception ignored) {
			}
		} else if (v == cancelButton) {
			cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from this dialog's own list are handled.
		if (parent == listView) {
			selectedIndex = position;
			if (adapter != null) {
				adapter.setSelectedPosition(position);
			}
		}
	}

	public interface ItemSelectionListener {
		void onItemChosen(String item, View anchor);
	}
}
