/*
 * Closes the outlet confirmation popup without acting on the offer. onOfferSelected has already
 * logged its event.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final OffersFragment fragment;

    PopupDismissListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.outletDialog != null) {
            fragment.outletDialog.dismiss();
        }
    }
}
