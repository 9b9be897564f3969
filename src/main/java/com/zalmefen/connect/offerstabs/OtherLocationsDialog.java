/*
 * A dialog that lists a merchant's outlets through OutletListAdapter, with a title, an outlet
 * count and a cancel button. Tapping a row reports its position to the OnLocationSelectedListener
 * and dismisses the dialog. The cancel button dismisses without reporting anything.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adapters.OutletListAdapter;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;
import java.util.Locale;

public final class OtherLocationsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button cancelButton;
    private Context context;
    private OnLocationSelectedListener listener;
    private String subtitle;

    /**
     * Positions passed to the listener are row positions of the adapter built from this list.
     */
    List<ModelOutletItem> outlets;

    private String title;

    public OtherLocationsDialog(Context context ,
                                String subtitle, List<ModelOutletItem> outlets, String title,
            OnLocationSelectedListener listener) {
        // Uses the animated dialog style, unlike the plain style of the buy-back dialogs.
        super(context, R.style.dialog_style_animation);
        this.setContentView(R.layout.layout_popup_other_locations);
        this.listener = listener;
        this.context = context;
        this.subtitle = subtitle;
        this.outlets = outlets;
        this.title =title;

        ListView listView = (ListView)this.findViewById(R.id.listview_other_locations);


        OutletListAdapter adapter;
        if (this.subtitle != null) {
            adapter = new OutletListAdapter(this.context, this.outlets);
        } else {
            adapter = new OutletListAdapter(this.context, this.outlets);
        }

        // The count label set below uses adapter.getCount(). For example, three rows show as 3
        // followed by the outlets label.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((TextView)this.findViewById(R.id.tv_dialoge_title)).setText(this.title);
        this.cancelButton = (Button)this.findViewById(R.id.btn_diloge_cancal);
        this.cancelButton.setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_count_location)).setText(String.format(Locale.getDefault(), "%d %s", adapter.getCount(), getContext().getResources().getString(R.string.outlets)));

    }

    @Override
    public final void onClick(View view) {
        // Compares by reference against the stored cancel button, which is the only view given
        // this click listener.
        if (view == this.cancelButton) {
            this.dismiss();
        }

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnLocationSelectedListener selectedListener = this.listener;
        // With no listener, a row tap does nothing and the dialog stays open.
        if (selectedListener != null) {
            this.outlets.get(position).getName();

            selectedListener.onLocationSelected(position);
            this.dismiss();
        }
    }

    /**
     * Receives the tapped row's position rather than the outlet, so the caller looks the outlet up
     * in its own list.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(int position);

    }
}
