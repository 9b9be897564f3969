/*
 * Shows the options of one filter section in a list and reports the choice to OnSubFilterListener,
 * along with the filter type the dialog was opened with. When the section's selection type is 2, a
 * done button appears. Tapping it sends every option the adapter marks as selected. Picking an
 * option through the adapter's callback sends that single item instead. Either way, the dialog
 * dismisses itself afterwards.
 */
package com.zalmefen.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmefen.connect.adapters.FilterOptionsAdapter2;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.List;

public final class SubFilterDialog extends Dialog implements View.OnClickListener, FilterOptionsAdapter2.OnOptionSelectedListener {
    private List<ModelFilterOptionsItem> options;
    private Context context;
    private FilterOptionsAdapter2 filterAdapter;
    private int filterType;
    private ListView listView;
    private OnSubFilterListener listener;
    private TextView doneButton;
    private ModelFilterOptionsItem sectionItem;

    /**
     * type is only passed back to the listener, so the caller can tell which filter answered.
     */
    public SubFilterDialog(Context context, int type, ArrayList<ModelFilterOptionsItem> options, ModelFilterOptionsItem sectionItem, OnSubFilterListener onSubFilterListener) {
        super(context, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_sub_filters);
        this.context = context;
        this.filterType = type;
        this.options = options;
        this.listener = onSubFilterListener;
        this.sectionItem = sectionItem;
        this.doneButton = (TextView) findViewById(R.id.tv_done_subfilter);
        this.doneButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        this.listView = (ListView) findViewById(R.id.lv_cuisine);
        textView.setText(sectionItem.getSection_name());
        // Selection type 2 is the only case that makes the done button visible.
        if (sectionItem.getSelection_type() == 2) {
            this.doneButton.setVisibility(View.VISIBLE);
        }
        this.filterAdapter = new FilterOptionsAdapter2(context, this.options, this);
        this.listView.setAdapter(this.filterAdapter);
    }

    @Override
    public final void onClick(View view) {
        if (view == this.doneButton) {
            if (this.listener != null) {
                ArrayList<ModelFilterOptionsItem> selectedList = new ArrayList<>();
                // Reads the selection from the adapter's items, so an empty list is sent when
                // nothing is ticked.
                for (ModelFilterOptionsItem item : this.filterAdapter.items) {
                    if (item.isOptionSelected()) {
                        selectedList.add(item);
                    }
                }
                this.sectionItem.getSection_name();
                this.listener.onItemsSelected(selectedList, this.filterType);
            }
            // Dismisses even when there is no listener.
            dismiss();
        }
    }

    public static interface OnSubFilterListener {
        void onItemSelected(ModelFilterOptionsItem modelFilterOptionsItem, int i);

        void onItemsSelected(List<ModelFilterOptionsItem> list, int i);
    }

    @Override
    public final void onOptionSelected(ModelFilterOptionsItem modelFilterOptionsItem) {
        if (this.listener != null) {
            this.sectionItem.getSection_name();
            this.listener.onItemSelected(modelFilterOptionsItem, this.filterType);
        }
        dismiss();
    }
}
