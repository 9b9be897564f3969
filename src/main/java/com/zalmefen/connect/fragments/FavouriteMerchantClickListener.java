/*
 * Opens the detail screen for a tapped favourite merchant and logs a selection event with that
 * merchant's id, but only while a network connection is available; without one it shows an error
 * dialog with the connection-issue text instead. The merchant list and the activity both come from
 * the fragment passed in.
 */
package com.zalmefen.connect.fragments;

import android.util.Log;
import android.view.View;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.NetworkUtils;
import com.zalmefen.connect.utils.RecyclerItemClickListener;
import com.zalmefen.fmlentertainer.R;

final class FavouriteMerchantClickListener implements RecyclerItemClickListener.OnItemClickListener {
    final FavouriteMerchantsFragment fragment;

    FavouriteMerchantClickListener(FavouriteMerchantsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int i) {
        if (NetworkUtils.isNetworkAvailable(this.fragment.getActivity())) {
            // Position i indexes fragment.merchants, whose entries must be ModelMerchant; a bad
            // index or type lands in the catch, so nothing opens and the error is logged.
            try {
                ActivityMerchentDetailContainer.start(this.fragment.getActivity(), (ModelMerchant) this.fragment.merchants.get(i), null, null);
                // The payload is built by string concatenation, so a merchant id of 42 gives
                // {"merchant_id":"42"}, with the id written as a quoted string.
                AnalyticsEventJsonHandler.logEvent(this.fragment.getActivity(), "Favourites", "select_favourites", "{\"merchant_id\":\"" + ((ModelMerchant) this.fragment.merchants.get(i)).getId() + "\"}", true);
                return;
            } catch (Exception e) {
                Log.e("FavouriteMerchants", "Failed to open merchant detail", e);
                return;
            }
        }
        // Reached only when there is no network, since every path through the try block returns.
        new CommonErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.internet_connection_issue)).show();
    }
}
