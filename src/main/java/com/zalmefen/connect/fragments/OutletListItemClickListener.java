/*
 * Opens the merchant detail screen for the tapped outlet row, passing the row's ModelOutletItem;
 * if the position is out of range or the row is of another type, the error is printed and nothing
 * opens.
 */
package com.zalmefen.connect.fragments;

import android.view.View;

import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

final class OutletListItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
    final OutletListFragment fragment;

    OutletListItemClickListener(OutletListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int i) {
        try {
            ActivityMerchentDetailContainer.start(this.fragment.getActivity(), (ModelOutletItem) this.fragment.items.get(i), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
