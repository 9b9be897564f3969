/*
 * When the selected location changes, refreshes the location controller, hides the keyboard and
 * reloads the home fragment's content, in that order.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.common.AppUtils;

final class HomeLocationChangeListener implements LocationListController.LocationChangeListener {
    final HomeFragment fragment;

    HomeLocationChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationChanged() {
        this.fragment.locationController.refresh();
        AppUtils.hideKeyboard(this.fragment.getContext());
        this.fragment.reloadHome();
    }
}
