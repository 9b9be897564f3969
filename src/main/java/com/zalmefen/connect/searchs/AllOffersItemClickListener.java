package com.zalmefen.connect.searchs;

import android.util.Log;
import android.view.View;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

/**
 * Callback class for performing action on item click of recycler view
 * @see RecyclerItemClickListener
 */
final class AllOffersItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
    private final ActivityAllOffers offers;
    AllOffersItemClickListener(ActivityAllOffers activityAllOffers) {
        this.offers = activityAllOffers;
    }

    @Override
    public final void onItemClick(View view, int position) {
        try {
            // Items can be outlets or merchants. Both open the detail screen with no category.
            if (this.offers.items.get(position) instanceof ModelOutletItem) {
                ActivityAllOffers activityAllOffers = this.offers;
                ActivityMerchentDetailContainer.start(activityAllOffers, (ModelOutletItem) activityAllOffers.items.get(position), null, null);
                return;
            }
            if (this.offers.items.get(position) instanceof ModelMerchant) {
                ModelMerchant merchant = (ModelMerchant) this.offers.items.get(position);
                ActivityAllOffers activityAllOffers2 = this.offers;
                ActivityMerchentDetailContainer.start(activityAllOffers2, merchant, null, null);
            }
        } catch (Exception e) {
            // Any exception, such as a position past the end of items, is caught and logged, and
            // the click does nothing.
            Log.e("ActivityAllOffers", "Failed to open merchant detail", e);
        }
    }
}
