/*
 * Returns the fragment's host to its previous state when the back control is tapped, through the
 * attached navigator.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final OfferTabsFragment fragment;

    BackClickListener(OfferTabsFragment offerTabsFragment) {
        this.fragment = offerTabsFragment;
    }

    @Override
    public final void onClick(View v) {
        // The host is only set while the fragment is attached to an activity that implements
        // FragmentNavigator.
        fragment.host.restoreState();
    }
}
