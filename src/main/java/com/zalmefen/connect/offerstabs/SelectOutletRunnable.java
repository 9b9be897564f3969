/*
 * Rebinds the activity's merchant on the selected tab. Then, if an outlet id is set, it finds the
 * first outlet whose id matches as text and makes that outlet current in the offers fragment and
 * its adapter, refreshing the list.
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.models.ModelOutletItem;

import java.util.List;

final class SelectOutletRunnable implements Runnable {
    private final ActivityMerchentDetailContainer activity;

    SelectOutletRunnable(ActivityMerchentDetailContainer activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.bindMerchant(this.activity.merchant, this.activity.selectedTab);
        if (this.activity.outletId != null && this.activity.merchant != null) {
            List outlets = this.activity.merchant.getOutlets();
            if (outlets != null && outlets.size() > 0) {
                for (int i = 0; i < outlets.size(); ++i) {
                    // Ids are compared as strings. For example, an outletId of "42" matches an
                    // outlet whose int id is 42. The loop ends at the first match.
                    if (this.activity.outletId.equals("" + ((ModelOutletItem) outlets.get(i)) .getId())) {
                        // If the fragment does not exist yet, the match still ends the run and
                        // nothing is updated.
                        if (this.activity.offersFragment != null) {
                            OffersFragment fragment = this.activity.offersFragment;

                            try {
                                // The outlet at the matching index is read from the fragment's own
                                // merchant. The exception is caught and printed, so this runnable
                                // never throws from here.
                                fragment.outlet = (ModelOutletItem) fragment.merchant.getOutlets().get(i);
                                fragment.adapter.outlet = fragment.outlet;
                                fragment.adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            return;
                        }

                        return;
                    }
                }
            }

        }
    }
}
