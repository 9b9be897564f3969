/*
 * Shows outlets in a ListView, one row each with name, formatted distance and location text, and
 * paints the row at selectedPosition light gray. The list given to the constructor is kept by
 * reference, so the rows reflect changes made to it. Rows are recycled through an OutletViewHolder
 * stored as the view tag.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class OutletListAdapter extends BaseAdapter {
	private List<ModelOutletItem> outlets;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	public OutletListAdapter(Context context, List<ModelOutletItem> outlets) {
		this.outlets = outlets;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (outlets != null)
			return outlets.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OutletViewHolder outletViewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_other_outlet, null);
			outletViewHolder = new OutletViewHolder();
			outletViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.textview_outlet_name);
			outletViewHolder.distanceText = (TextView) convertView
					.findViewById(R.id.textview_distance);
			outletViewHolder.locationText = (TextView) convertView
					.findViewById(R.id.textview_outlet_location);
			outletViewHolder.logo = (ImageView) convertView
					.findViewById(R.id.imageview_other_outlet_marchent);
			convertView.setTag(outletViewHolder);
		} else {
			outletViewHolder = (OutletViewHolder) convertView.getTag();
			// Texts are cleared only on reuse; a freshly inflated row starts with its layout's
			// text.
			outletViewHolder.nameText.setText("");
			outletViewHolder.distanceText.setText("");
			outletViewHolder.locationText.setText("");
		}

		// Any exception, such as a position past the end of the list, is printed and the row is
		// returned partly filled.
		try {
			outletViewHolder.nameText.setText(outlets.get(position).getName());
			outletViewHolder.distanceText
					.setText(formatDistance(outlets.get(position)));
			if (outlets.get(position).getHuman_location() != null) {
				outletViewHolder.locationText.setText(outlets.get(position).getHuman_location());
			}

			// Setting the selected item color
			if (selectedPosition != -1 && selectedPosition == position) {
				convertView.setBackgroundColor(Color.LTGRAY);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		} catch (Exception e_all) {
			e_all.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Distances up to 1000 are shown in metres, with exactly 0 shown as empty; larger values are
	 * divided by 1000 and shown in km, which with an integer distance truncates, so 2500 gives "2
	 * km".
	 */
	private static String formatDistance(final ModelOutletItem outlet) {
		String distance = "";
		try {
			if (outlet.getDistance() <= 1000) {
				if (outlet.getDistance() != 0l)
					distance = outlet.getDistance() + " m";
			} else {
				distance = (outlet.getDistance() / 1000) + " km";
			}
		} catch (Exception e) {
			distance = "";
		}
		return distance;
	}

	final class OutletViewHolder {
		TextView nameText, distanceText, locationText;
		ImageView logo;
	}
}
