/*
 * Starts the panel's search whenever the search control is tapped, through the panel's static
 * performSearch method.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final OfferSearchPanel panel;

    SearchClickListener(OfferSearchPanel offerSearchPanel) {
        this.panel = offerSearchPanel;
    }

    @Override
    public final void onClick(View view) {
        // The same entry point that the keyboard search action uses.
        OfferSearchPanel.performSearch(panel);
    }
}
