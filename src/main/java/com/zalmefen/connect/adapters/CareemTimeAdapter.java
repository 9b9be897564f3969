/*
 * Shows a list of rows, each with a name and a minute count, one row for each element of the times
 * list inside the public response field. The row count reads that field, so whoever assigns it
 * must call notifyDataSetChanged afterwards; while it is null the list shows no rows. Each row
 * view keeps its view holder in its tag so it can be reused.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmefen.connect.models.CareemTimeResponse;
import com.zalmefen.fmlentertainer.R;

public final class CareemTimeAdapter extends BaseAdapter {
    public CareemTimeResponse response;
    private LayoutInflater inflater;

    public CareemTimeAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return response != null ? response.getTimes().size() : 0;
    }

    /**
     * Items and ids are not backed by the data: every position gives null and 0.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CareemTimeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_careem_list, parent, false);
            viewHolder = new CareemTimeViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row gets its holder back from the tag, and its texts are cleared first so
            // that a failure below leaves blank text instead of the previous row's values.
            viewHolder = (CareemTimeViewHolder) convertView.getTag();
            viewHolder.nameView.setText("");
            viewHolder.timeView.setText("");
        }

        try {
            // Integer division by 60 drops the remainder, so an eta of 150 shows "2 Min" and an
            // eta of 59 shows "0 Min".
            long diffInMinutes = response.getTimes().get(position).getEta() / 60;
            viewHolder.nameView.setText(response.getTimes().get(position).getDisplay_name());
            viewHolder.timeView.setText(String.format("%d Min", diffInMinutes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public final class CareemTimeViewHolder {
        public TextView nameView;
        public TextView timeView;
    }
}
