/*
 * Backs a popup list of currencies held as JSON objects, showing each object's
 * "translated_currency" string. Rows use the same layout and view ids as the country popup. The
 * list passed to the constructor is kept by reference rather than copied, so rows reflect the
 * caller's list whenever the view refreshes. setSelectedPosition picks the one highlighted row and
 * refreshes the list.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CurrencyPopupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> currencies;
    private LayoutInflater inflater;
    /**
     * -1 means no currency is highlighted.
     */
    private int selectedPosition = -1;

    public CurrencyPopupAdapter(Context context, ArrayList<JSONObject> currencies) {
        this.context = context;
        this.currencies = currencies;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return null != this.currencies ? this.currencies.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CurrencyPopupViewHolder holder;

        View rowView = convertView;
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.layout_countries_popup_list_item, null);
            holder = new CurrencyPopupViewHolder();
            holder.nameText = (TextView) rowView.findViewById(R.id.textview_countryname);
            holder.selectedIcon = (ImageView) rowView.findViewById(R.id.imageview_selected_city);
            rowView.setTag(holder);
        } else {
            holder = (CurrencyPopupViewHolder) rowView.getTag();
            // A recycled row is cleared first so it doesn't keep the previous currency's text or
            // selected icon.
            holder.nameText.setText("");
            holder.selectedIcon.setSelected(false);
        }

        try {
            // getString throws JSONException when the key is missing; the catch then skips the
            // highlight step, and the row keeps its cleared or freshly inflated state.
            holder.nameText.setText(this.currencies.get(position).getString("translated_currency"));
            if (this.selectedPosition != -1 && this.selectedPosition == position) {
                holder.selectedIcon.setSelected(true);
                // The selected row gets this fixed background, and the else branch sets 0
                // (transparent) so recycled rows lose it.
                rowView.setBackgroundColor(-3355444);
            } else {
                holder.selectedIcon.setSelected(false);
                rowView.setBackgroundColor(0);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return rowView;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    final class CurrencyPopupViewHolder {
        public TextView nameText;
        public ImageView selectedIcon;
    }
}
