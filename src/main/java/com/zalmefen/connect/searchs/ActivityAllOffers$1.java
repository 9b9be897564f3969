package com.zalmefen.connect.searchs;

import android.view.View;

import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.utils.RecyclerItemClickListener;

/**
 * Callback class for performing action on item click of recycler view
 * @see RecyclerItemClickListener
 */
final class ActivityAllOffers$1 implements RecyclerItemClickListener.OnItemClickListener {
    private final ActivityAllOffers offers;
    ActivityAllOffers$1(ActivityAllOffers activityAllOffers) {
        this.offers = activityAllOffers;
    }

    @Override
    public final void onItemClick(View view, int position) {
        try {
            // Items can be outlets or merchants. An outlet opens without a shared view, and a
            // merchant opens with the activity's sharedView.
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
            // Any exception, such as a position past the end of items, is caught and the click
            // does nothing.
            e.getStackTrace();
        }
    }
}
