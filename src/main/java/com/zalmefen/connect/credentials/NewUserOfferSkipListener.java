/*
 * Passes the skip choice from the offer confirmation dialog to the new-user activity, which then
 * opens home with true.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.ConfirmOfferDialog;

final class NewUserOfferSkipListener
        implements ConfirmOfferDialog.ConfirmOfferListener {

    final ActivityNewUser activity;

    NewUserOfferSkipListener(ActivityNewUser newUser) {
        activity = newUser;
    }


    @Override
    public void onSkip() {
        activity.openHome(true);
    }

}
