/*
 * Holds the home fragment and answers an action callback whose close and success methods both do
 * nothing.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.common.ActionCallback;

final class DemographicsDialogCallback implements ActionCallback {
    final HomeFragment fragment;

    DemographicsDialogCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onSuccess() {
    }
}
