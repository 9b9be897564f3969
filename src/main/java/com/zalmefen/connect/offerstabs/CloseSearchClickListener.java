/*
 * Closes the offer search by hiding the soft keyboard first and then telling the panel's navigator
 * to show its default content.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

import com.zalmefen.connect.common.AppUtils;

final class CloseSearchClickListener implements View.OnClickListener {
    final OfferSearchPanel panel;

    CloseSearchClickListener(OfferSearchPanel offerSearchPanel) {
        this.panel = offerSearchPanel;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden before navigating, while the panel's context is still available.
        AppUtils.hideKeyboard(panel.getContext());
        panel.navigator.showDefault();
    }
}
