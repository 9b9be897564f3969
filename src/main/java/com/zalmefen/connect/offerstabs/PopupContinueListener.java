/*
 * The Continue button of the outlet confirmation popup. It dismisses the popup and hands the row
 * position, stored as the view's tag by onOfferSelected, to handleOfferClick.
 */
package com.zalmefen.connect.offerstabs;

import android.view.View;

final class PopupContinueListener implements View.OnClickListener {
    final OffersFragment fragment;

    PopupContinueListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.outletDialog != null) {
            fragment.outletDialog.dismiss();
        }
        if (v.getTag() != null) {
            // The tag is an Integer and is read back through its string form.
            int pos = Integer.valueOf(v.getTag().toString().trim());
            fragment.handleOfferClick(pos);
        }
    }
}
