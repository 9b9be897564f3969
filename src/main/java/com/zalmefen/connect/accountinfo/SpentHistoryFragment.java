/*
 * Reads a serialized ModleSpent from its arguments, binds its history to a RecyclerView and fills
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

import com.zalmefen.connect.adapters.SpentHistoryAdapter;
import com.zalmefen.connect.models.ModleSpent;
import com.zalmefen.fmlentertainer.R;

/**
 * The spent tab of the wallet history: the total and one row per entry, from the ModleSpent in its
 * arguments (none: an empty list).
 */
public class SpentHistoryFragment extends Fragment {
    private static final String DATA_KEY = "wallet_spent";

    public static String getDataKey() {
        return DATA_KEY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history_list, container, false);
        // A missing bundle, a missing key and a null value all give a null model. A stored object
        // of another type would fail the cast.
        ModleSpent model = getArguments() == null ? null : (ModleSpent) getArguments().getSerializable(DATA_KEY);
        RecyclerView list = view.findViewById(R.id.rvHistory);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SpentHistoryAdapter(model == null ? null : model.getSpentHistory()));
        // The total joins title, currency and amount with spaces, e.g. "Spent EUR 8.00". With no
        // model, the layout's own text stays.
        if (model != null) {
            ((TextView) view.findViewById(R.id.tvTotal)).setText(model.getSpentTotalTitle() + " " + model.getCurrency() + " " + model.getTotalSpent());
        }
        // Covers a null model, a null list and an empty one alike.
        if (model == null || model.getSpentHistory() == null || model.getSpentHistory().isEmpty()) {
            view.findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
