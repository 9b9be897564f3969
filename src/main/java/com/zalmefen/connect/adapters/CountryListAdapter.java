/*
 * Lists country names from a string array and highlights one selected row. The selected row gets a
 * light gray background and a selected state on its indicator image, and every other row is reset
 * to transparent and unselected. Rows are recycled through a holder kept in the view's tag.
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

import com.zalmefen.fmlentertainer.R;

public final class CountryListAdapter extends BaseAdapter {
    private Context context;
    private String[] countries;
    /**
     * -1 means no row is selected, so no row is highlighted.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    public CountryListAdapter(Context context, String[] countries) {
        this.context = context;
        this.countries = countries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (countries != null)
            return countries.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CountryViewHolder holder;
        // Inflates a new row and caches its child views in the tag. A recycled row gets its holder
        // back from that tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_countries_popup_list_item, parent, false);
            holder = new CountryViewHolder();
            holder.nameText = view.findViewById(R.id.textview_countryname);
            holder.selectedImage = view.findViewById(R.id.imageview_selected_city);
            view.setTag(holder);
        } else {
            holder = (CountryViewHolder)view.getTag();
            // Clears the recycled row before it is rebound, so values from its previous position
            // never show.
            holder.nameText.setText("");
            holder.selectedImage.setSelected(false);
        }
        try {
            holder.nameText.setText(countries[position]);
            // Checking for -1 first means an unset selection never matches any position.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.selectedImage.setSelected(true);
                view.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.selectedImage.setSelected(false);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch (Exception e){
        }
        return view;
    }

    /**
     * Stores the new selection and redraws the list, so the old highlight is removed and the new
     * one is drawn.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    final class CountryViewHolder
    {
        public TextView nameText;
        public ImageView selectedImage;
    }

}
