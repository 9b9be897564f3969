/*
 * Feeds a ListView with purchase records held as JSONObject entries in the public purchases list,
 * showing each entry's name, price, date and the user's currency. getView inflates a row only when
 * there is no view to reuse, caches its text views in a PurchaseViewHolder stored as the view's
 * tag, and clears them when a view is reused. formatDate parses the entry's date string with the
 * shared SimpleDateFormat and renders it as day/month/year through the shared Calendar.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.fmlentertainer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class PurchaseAdapter extends BaseAdapter {

    /**
     * The 'z' letter parses a general time zone after the seconds; strings that don't match this
     * pattern make formatDate return an empty string.
     */
    private SimpleDateFormat dateFormat;
    /**
     * One Calendar is shared across formatDate calls, and each call overwrites its time. It uses
     * the default time zone, so the day shown is the device's local day.
     */
    private Calendar calendar;
    public ArrayList<JSONObject> purchases;
    private Context context;
    /**
     * Read once at construction, so the currency shown changes only when a new adapter is created.
     */
    private String currency;
    private LayoutInflater inflater;

    public PurchaseAdapter(Context context) {
        this.context = context;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
        calendar = Calendar.getInstance();

        currency = UserPrefs.getCurrency(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null purchases list gives an empty ListView.
        if (purchases != null)
            return purchases.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns a null item and an id of 0, so callers cannot look up a record
        // through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PurchaseViewHolder holder;

        if (convertView == null) {

            // Inflating with a null parent means the layout params declared on the XML root are
            // not applied to the row.
            convertView = inflater.inflate(R.layout.layout_item_purchase, null);

            holder = new PurchaseViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_purchased_offer_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_purchase_offer_date);
            holder.currencyView = (TextView) convertView.findViewById(R.id.tv_purchase_offer_currency);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_purchase_offer_price);

            convertView.setTag(holder);
        } else {

            // A reused view still shows the previous purchase, so its fields are blanked before
            // the new values are set.
            holder = (PurchaseViewHolder) convertView.getTag();

            // Clear existing values.
            holder.nameView.setText("");
            holder.dateView.setText("");
            holder.currencyView.setText("");
            holder.priceView.setText("");
        }

        try {

            if (purchases.get(position).has("name"))
                holder.nameView.setText(purchases.get(position).getString("name"));
            else
                holder.nameView.setText("");
            // Price and date are set only when their keys exist; otherwise they keep the blank
            // text from the reset.
            if (purchases.get(position).has("price"))
                holder.priceView.setText(purchases.get(position).getString("price"));
            if (purchases.get(position).has("date")) {
                holder.dateView.setText(formatDate(purchases.get(position)));
            }

            // Every row shows the same currency from preferences, not a per-purchase value.
            holder.currencyView.setText(currency);

        } catch (Exception e) {
            // A failure such as a JSONException is swallowed, and any fields set before it stay on
            // the row.
            e.getStackTrace();
        }


        return convertView;
    }

    /**
     * Returns an empty string when the date key is unreadable or does not match the pattern, so
     * the date field ends up blank.
     */
    private String formatDate(JSONObject jsonObject) {

        String dt = "";
        try {
            Date date = dateFormat.parse(jsonObject.getString("date"));
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so day 7 with MONTH 2 gives "7/3/" followed by the
            // year, with no zero padding.
            dt = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return dt;
    }


    /**
     * Plain holder stored in the row's tag; it saves a findViewById call for each field on every
     * reuse.
     */
    public final class PurchaseViewHolder {

        TextView nameView;

        TextView dateView;

        TextView currencyView;

        TextView priceView;
    }
}
