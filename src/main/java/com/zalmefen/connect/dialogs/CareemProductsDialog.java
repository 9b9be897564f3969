/*
 * Lists the time entries of a response and hands the tapped entry back to the listener, together
 * with the latitude, longitude and address given at construction. The adapter reads the response
 * through its public field. The tapped list position indexes response.getTimes() directly, so the
 * adapter must show those entries in the same order. A row tap or the cancel button closes the
 * dialog.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalmefen.connect.adapters.CareemTimeAdapter;
import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.fmlentertainer.R;

/**
 * Displays Careem available cars and cost with time.
 */

public final class CareemProductsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Double longitude;
	private Double latitude;
	private String address;
	private ProductSelectListener listener;
	private Button cancelButton;
	private CareemTimeAdapter productAdapter;
	private ListView productList;
	private CareemTimeResponse response;

	private Context context;

	public interface ProductSelectListener {
		void onTimeSelected(CareemTimeResponse.CareemTime selectedPrice, Double latitude, Double longitude, String address);
	}

	public CareemProductsDialog(Context context, CareemTimeResponse response,
			Double latitude, Double longitude, String address, ProductSelectListener listener) {
		super(context, R.style.dialog_style_animation);
		this.context = context;
		this.listener = listener;
		this.response = response;
		this.latitude = latitude;
		this.address = address;
		this.longitude = longitude;

		setContentView(R.layout.dialog_careem_products_display);


		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		productList = (ListView) findViewById(R.id.lv_ubers_products);
		productAdapter = new CareemTimeAdapter(this.context);
		// The response is put on the adapter and refreshed before the adapter is set on the list,
		// so the rows are there when the list is first laid out.
		productAdapter.response = response;
		productAdapter.notifyDataSetChanged();
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight onto getTimes(). For example, a tap on the third row passes
		// getTimes().get(2). Without a listener, the tap only closes the dialog.
		if (listener != null)
			listener.onTimeSelected(response.getTimes().get(position), latitude, longitude, address);
		// The dialog closes whether or not a listener was told.
		cancel();
	}
}
