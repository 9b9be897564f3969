/*
 * Reacts to choices in the travel popup using flags from the fragment's stored home data. A
 * booking request opens the fragment's access-travel screen when that flag is on. Otherwise it
 * opens the popup dialog from CommonUtils when the other flag is on. A selected destination is
 * passed straight to the fragment.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.dialogs.GetawaysPopupDialog;

final class TravelPopupListener implements GetawaysPopupDialog.GetawaysPopupListener {
    final HomeFragment fragment;

    TravelPopupListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStartBooking() {
        // Access travel is checked first and wins over the other flag. A flag counts as on when it
        // is "1" or "true" in any case, so "TRUE" enables it and "yes" does not.
        if (this.fragment.homeInfo != null && this.fragment.homeInfo.getIsAccessTravelEnable() != null && (this.fragment.homeInfo.getIsAccessTravelEnable().equalsIgnoreCase("1") || this.fragment.homeInfo.getIsAccessTravelEnable().equalsIgnoreCase("true"))) {
            this.fragment.openAccessTravel();
            return;
        }
        // With no home data, or with neither flag on, a booking request does nothing.
        String s = this.fragment.homeInfo != null ? this.fragment.homeInfo.getIsGetawaysEnable() : null;
        if (s != null && (s.equalsIgnoreCase("1") || s.equalsIgnoreCase("true"))) {
            CommonUtils.showGetawaysDialog(this.fragment.getActivity());
        }
    }

    @Override
    public final void onTravelSelected(String s) {
        this.fragment.openDestination(s);
    }
}
