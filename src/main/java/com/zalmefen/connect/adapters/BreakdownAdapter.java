/*
 * Renders savings breakdown rows, each showing a name, a currency-prefixed savings amount and a
 * progress bar animated to that row's share of the total. progressItems starts null and is
 * assigned from outside, so the list stays empty until a caller sets it and notifies the adapter.
 */
package com.zalmefen.connect.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;
import com.zalmefen.fmlentertainer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public final class BreakdownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built lazily on first bind and then reused; English symbols keep commas as the grouping
     * separator whatever the device locale.
     */
    private  DecimalFormat priceFormat;
    private Activity activity;

    /**
     * Public so the owner can assign it directly; null means zero rows.
     */
    public List<ModelRedemptionSummeryResponse.ProgressData> progressItems;

    public BreakdownAdapter(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
        progressItems = null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_breakdown_progress, viewGroup,false);
        return new BreakdownViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder xVar, int i) {
        try {
            BreakdownViewHolder breakdownViewHolder = (BreakdownViewHolder) xVar;

            breakdownViewHolder.title.setText(progressItems.get(i).getName());

            double savings = progressItems.get(i).getSavings();
            if (priceFormat == null) {
                // The pattern has no decimal digits, so fractions are rounded away: 1234567.8
                // formats as 1,234,568.
                priceFormat = new DecimalFormat("###,###,###,###", new DecimalFormatSymbols(Locale.ENGLISH));
            }
            // Savings between zero and one show as 1, non-positive savings as 0
            String formattedSavings = savings <= 1.0 && savings > 0.0 ? "1" : savings <= 0.0 ? "0" : "" + priceFormat.format(savings);

            // The currency code comes first, giving text such as "USD 1,234,568".
            breakdownViewHolder.savingAmount.setText(String.format("%s %s", progressItems.get(i).getCurrency(),
                    formattedSavings));

            // Animates the bar to savings over total as a percentage, truncated by the int cast:
            // savings 25 of a total of 200 gives 12.5, shown as 12.
            android.animation.ObjectAnimator progressAnimator = android.animation.ObjectAnimator.ofInt(breakdownViewHolder.progressBar, "progress",
                    new int[]{(int) ((progressItems.get(i).getSavings() / progressItems.get(i).getTotal_savings()) * 100)});
            progressAnimator.setDuration(1000);
            progressAnimator.start();

       } catch (Exception e) {
            // Any failure while binding, such as an out-of-range index, is printed and leaves the
            // row partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        return progressItems != null ? progressItems.size() : 0;
    }

    /**
     * Looks the three views up once per inflated row, so binds don't repeat findViewById.
     */
    public static final class BreakdownViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView savingAmount;
        TextView title;

        public BreakdownViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_breakdown_item_title);
            savingAmount = itemView.findViewById(R.id.tv_breakdown_saving_amount);
            progressBar = itemView.findViewById(R.id.pb_breakdown_value);

        }
    }
}
