/*
 * Lists the user's chosen filters, each with a remove control whose view tag holds its adapter
 * position. Removing an entry drops it from the list and writes a cleared selection record for it
 * through the database handler. It then clears the entry's flags and passes the remaining list and
 * the removed item to RemoveListener. The listener is a public field and must be set before a
 * removal.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.fmlentertainer.R;

import java.util.List;

public final class SelectedFiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public List<ModelFilterOptionsItem> items;
    public RemoveListener listener;
    private Activity activity;

    public SelectedFiltersAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_selected, parent, false);
        return new SelectedFiltersAdapter.SelectedViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ((SelectedFiltersAdapter.SelectedViewHolder)holder).selectedText.setText(this.items.get(position).getName());
            ((SelectedFiltersAdapter.SelectedViewHolder)holder).removeText.setTag(position);
            // Yes/no filters (selection type 3) use one background color when yes is chosen and
            // another otherwise; every other type uses the first color.
            if (this.items.get(position).getSelection_type() == 3) {
                if (this.items.get(position).isYesSelected()) {
                    ((SelectedFiltersAdapter.SelectedViewHolder)holder).rootView.setBackgroundColor(-297291384);
                } else {
                    ((SelectedFiltersAdapter.SelectedViewHolder)holder).rootView.setBackgroundColor(-286428558);
                }
            } else {
                ((SelectedFiltersAdapter.SelectedViewHolder)holder).rootView.setBackgroundColor(-297291384);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public final int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The position comes from the tag set at bind time, so it is right only while each row
            // carries the tag of its current position.
            int position = Integer.valueOf(view.getTag().toString());
            ModelFilterOptionsItem item = this.items.remove(position);
            // The cleared record is matched by uid and category name, and the handler is
            // initialised with the activity before the update.
            ModelFilterSelectionItem tmp = new ModelFilterSelectionItem();
            tmp.setIsNoSelected(false);
            tmp.setIsYesSelected(false);
            tmp.setIsNoSelected(false);
            tmp.setUid(item.getUid());
            tmp.setCategory_name(item.getCategory_name());
            EntertainerDatabaseHandler.init(this.activity);
            EntertainerDatabaseHandler.updateRecord(tmp, ModelFilterSelectionItem.class);
            // Rows after the removed one have shifted down but still carry their old position
            // tags, so they are rebound: removing index 1 from 4 items leaves 3, and the range (1,
            // 2) rebinds positions 1 and 2.
            this.notifyItemRemoved(position);
            this.notifyItemRangeChanged(position, this.items.size() - position);
            item.setIsYesSelected(false);
            item.setIsNoSelected(false);
            item.setIsOptionSelected(false);
            // Called after the list and the view are updated, with the removed item's flags
            // already cleared.
            this.listener.onItemRemoved(this.items, item);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public interface RemoveListener {
        void onItemRemoved(List<ModelFilterOptionsItem> remainingItems, ModelFilterOptionsItem removedItem);
    }

    final class SelectedViewHolder extends RecyclerView.ViewHolder {
        TextView selectedText;
        TextView removeText;
        View rootView;

        SelectedViewHolder(View view) {
            super(view);
            this.selectedText = view.findViewById(R.id.tv_filter_selected);
            this.removeText = view.findViewById(R.id.tv_filter_remove);
            this.rootView = view;
            this.removeText.setOnClickListener(SelectedFiltersAdapter.this);
        }
    }
}
