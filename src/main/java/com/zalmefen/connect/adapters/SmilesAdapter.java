/*
 * Lays out the smiles screen as a RecyclerView of up to three rows, all built once in the
 * constructor. A header is always present. A balance row with current and expired smiles is added
 * when the response carries data, and a two-column grid of smiles when that data has a non-empty
 * list. getItemViewType picks the row kind from the class of each stored object, and the grid row
 * hands its list and the summary to a nested SmilesAdapter2. The header layout depends on the
 * stored member type, and its description is formatted with a year taken from the current date.
 */
package com.zalmefen.connect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.smiles.GetSmiles;
import com.app.model.smiles.Smile;
import com.app.model.smiles.SmilesData;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.decoration.ItemDecorationBuilder;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.models.ModelHeader;
import com.zalmefen.connect.models.ModelSmilesItemGridRV;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class SmilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Fixed after construction: a ModelHeader first, then optionally the SmilesData, then
     * optionally a ModelSmilesItemGridRV.
     */
    private List<Object> items;
    /**
     * Set only together with the balance row, so it is non-null whenever a grid row exists to be
     * bound.
     */
    private SmilesData smilesSummary;
    private DecimalFormat formatter;

    public SmilesAdapter(GetSmiles getSmiles, Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        formatter = new DecimalFormat("###,###,###,###", symbols);

        // The header is added unconditionally, so even a null response shows one row.
        items.add(new ModelHeader());

        if (getSmiles != null && getSmiles.data != null) {


            smilesSummary = getSmiles.data;
            items.add(getSmiles.data);

            List<Smile> smilesList = getSmiles.data.smiles;


            // A null or empty smiles list adds no grid row at all, rather than an empty grid.
            if (smilesList != null && smilesList.size() > 0) {

                ModelSmilesItemGridRV smile = new ModelSmilesItemGridRV();
                smile.setSmilesList(smilesList);
                smile.setTitle(context.getResources().getString(R.string.buy_with_smile));
                items.add(smile);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Member type "2" gets the full header layout and any other value gets the non-member
            // variant. Both are bound through HeaderViewHolder, which copes with views missing
            // from either layout.
            if (!UserPrefs.getMemberType(AppClass.getAppContext()).equalsIgnoreCase("2")) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smiles_rv_header_no_member, parent,
                        false);
                return new HeaderViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smiles_rv_header, parent,
                        false);
                return new HeaderViewHolder(v);
            }
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_smiles_item_layout, parent,
                    false);
            return new BalanceViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smiles_grids_section, parent,
                    false);
            return new SmilesGridViewHolder(v);
        }
    }

    /**
     * Counts at or below 0 show "0", 1 shows "1", and larger counts are grouped, so 12500 becomes
     * "12,500".
     */
    private String formatCount(int count){
        if (count <= 1 && count > 0) {
            return "1";
        } else if (count <= 0) {
            return "0";
        } else {
            return String.valueOf(formatter.format(count));
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The description view is null when the inflated header layout lacks it.
            if (headerViewHolder.description != null) {
                Calendar calendar = Calendar.getInstance();

                // Calendar.MONTH counts from 0, so only December (11) passes this test and shows
                // next year; every other month shows the current year.
                if (calendar.get(Calendar.MONTH) > 10) {
                    ((TextView) headerViewHolder.description)
                            .setText(String.format(Locale.getDefault(),
                                    context.getResources().getString(R.string.buy_product_to_earn_smile),
                                    calendar.get(Calendar.YEAR) + 1));
                } else {
                    ((TextView) headerViewHolder.description)
                            .setText(String.format(Locale.getDefault(),
                                    context.getResources().getString(R.string.buy_product_to_earn_smile),
                                    (calendar.get(Calendar.YEAR))));
                }
            }
        } else if (getItemViewType(position) == 1) {
            BalanceViewHolder balanceViewHolder = (BalanceViewHolder) holder;
            SmilesData smilesData = (SmilesData) items.get(position);

            balanceViewHolder.smileBalance.setText(formatCount(smilesData.currentSmiles));
            balanceViewHolder.expireBalance.setText(formatCount(smilesData.expiredSmiles));
        } else if (getItemViewType(position) == 2) {
            SmilesGridViewHolder smilesGridViewHolder = (SmilesGridViewHolder) holder;
            ModelSmilesItemGridRV gridRvModel = (ModelSmilesItemGridRV) items.get(position);

            // The title is reset and hidden first so that a missing title does not leave a
            // previous one visible on a recycled holder.
            smilesGridViewHolder.sectionTitle.setText("");
            smilesGridViewHolder.sectionTitle.setVisibility(View.GONE);

            if (gridRvModel.getTitle() != null) {
                smilesGridViewHolder.sectionTitle.setText(gridRvModel.getTitle());
                smilesGridViewHolder.sectionTitle.setVisibility(View.VISIBLE);
            }

            if (gridRvModel.getSmilesList() != null) {
                // The nested adapter's fields are replaced directly, and it is then told to redraw
                // everything.
                smilesGridViewHolder.smilesAdapter.items = gridRvModel.getSmilesList();
                smilesGridViewHolder.smilesAdapter.summary = smilesSummary;
                smilesGridViewHolder.smilesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Anything that is neither a header nor SmilesData is treated as a grid row and is cast to
        // ModelSmilesItemGridRV when bound.
        if (items.get(position) instanceof ModelHeader) {
            return 0;
        } else if (items.get(position) instanceof SmilesData) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    final class BalanceViewHolder extends RecyclerView.ViewHolder {
        TextView smileBalance;
        TextView expireBalance;

        BalanceViewHolder(View itemView) {
            super(itemView);

            smileBalance = (TextView) itemView.findViewById(R.id.smileBalanceTv);
            expireBalance = (TextView) itemView.findViewById(R.id.expireBalanceTv);
        }
    }

    /**
     * Each grid holder owns its own SmilesAdapter2, which is refilled on every bind.
     */
    public final class SmilesGridViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTitle;
        SmilesAdapter2 smilesAdapter;
        private RecyclerView smilesRecycler;

        SmilesGridViewHolder(View itemView) {
            super(itemView);

            sectionTitle = (TextView) itemView.findViewById(R.id.tv_section_title);
            smilesRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_smiles);
            // Nested scrolling is off so the inner grid does not scroll on its own inside the
            // outer list.
            smilesRecycler.setNestedScrollingEnabled(false);

            // The decoration is added once, when the holder is created; adding it on bind would
            // stack extra spacing each time the holder is reused.
            smilesRecycler.addItemDecoration(new ItemDecorationBuilder(context)
                    .withHorizontalSpacing()
                    .withVerticalSpacing()
                    .build());

            // horizontal layout manager that is created but never attached
            new LinearLayoutManager(itemView.getContext()).setOrientation(0);

            // Two columns. The grid's adapter is created here and kept in smilesAdapter for
            // onBindViewHolder to refill.
            smilesRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            smilesRecycler.setAdapter(smilesAdapter = new SmilesAdapter2(context));
        }
    }

    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        View description;

        HeaderViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tv_no_smiles_description);

            View viewProducts = itemView.findViewById(R.id.tv_view_products);

            // The products link exists only in some header layouts. When present, it switches to
            // tab 4, but only if the context implements FragmentNavigator.
            if (viewProducts != null) {
                viewProducts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null && context instanceof FragmentNavigator) {
                            ((FragmentNavigator) context).selectTab(4);
                        }
                    }
                });
            }
        }
    }
}
