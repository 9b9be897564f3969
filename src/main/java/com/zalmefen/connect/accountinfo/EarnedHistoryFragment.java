/*
 * Reads a serialized ModelEarned from its arguments, binds its history to a RecyclerView and fills
 * in the total line. The empty label is shown when there is nothing to list. getDataKey exposes
 * the key the arguments must use.
 */
package com.zalmefen.connect.accountinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adapters.EarnedHistoryAdapter;
import com.zalmefen.connect.models.ModelEarned;
import com.zalmefen.fmlentertainer.R;

/**
 * The earned tab of the wallet history: the total and one row per entry, from the ModelEarned in its
 * arguments (none: an empty list).
 */
public class EarnedHistoryFragment extends Fragment {
    private static final String DATA_KEY = "wallet_earned";

    public static String getDataKey() {
        return DATA_KEY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history_list, container, false);
        // A missing bundle, a missing key and a null value all give a null model. A stored object
        // of another type would fail the cast.
        ModelEarned model = getArguments() == null ? null : (ModelEarned) getArguments().getSerializable(DATA_KEY);
        RecyclerView list = view.findViewById(R.id.rvHistory);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new EarnedHistoryAdapter(model == null ? null : model.getEarnedHistory()));
        // The total joins title, currency and amount with spaces, e.g. "Total EUR 12.50". With no
        // model, the layout's own text stays.
        if (model != null) {
            ((TextView) view.findViewById(R.id.tvTotal)).setText(model.getEarnedTotalTitle() + " " + model.getCurrency() + " " + model.getTotalEarned());
        }
        // Covers a null model, a null list and an empty one alike.
        if (model == null || model.getEarnedHistory() == null || model.getEarnedHistory().isEmpty()) {
            view.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
