/*
 * Backs a popup list of countries. setCountries copies the given models into the adapter's own
 * list, and setSelectedPosition records the one highlighted row. Both then call
 * notifyDataSetChanged so the list rebuilds its rows through getView. getView recycles row views
 * with a holder kept in the view tag, writes the country name, and marks the selected row through
 * the icon's selected state and a row background color.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

public final class CountryPopupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CountryItemModel> countries;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted; getView compares each position against this value.
     */
    private int selectedPosition = -1;

    public CountryPopupAdapter(Context context) {
        this.context = context;
        // The list is created once here and only filled in place by setCountries, so the adapter
        // never holds the caller's list.
        this.countries = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return null != this.countries ? this.countries.size() : 0;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CountryPopupViewHolder holder;

        View rowView = convertView;
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.layout_countries_popup_list_item, null);
            holder = new CountryPopupViewHolder();
            holder.nameText = (TextView) rowView.findViewById(R.id.textview_countryname);
            holder.selectedIcon = (ImageView) rowView.findViewById(R.id.imageview_selected_city);
            rowView.setTag(holder);
        } else {
            holder = (CountryPopupViewHolder) rowView.getTag();
            // A recycled row is reset first so it doesn't keep the previous country's name or
            // selection if the lookup below throws.
            holder.nameText.setText("");
            holder.selectedIcon.setSelected(false);
        }

        try {
            holder.nameText.setText(this.countries.get(position).getName());
            if (this.selectedPosition != -1 && this.selectedPosition == position) {
                holder.selectedIcon.setSelected(true);
                // Only the selected row gets this background; the else branch sets 0, which is
                // transparent, so a recycled row loses the highlight.
                rowView.setBackgroundColor(-3355444);
            } else {
                holder.selectedIcon.setSelected(false);
                rowView.setBackgroundColor(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void setCountries(ArrayList<CountryItemModel> items) {
        // A null argument keeps the current contents but still refreshes the list.
        if (items != null) {
            this.countries.clear();
            this.countries.addAll(items);
        }
        notifyDataSetChanged();
    }

    final class CountryPopupViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;
    }
}
