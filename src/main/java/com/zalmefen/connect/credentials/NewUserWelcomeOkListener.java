/*
 * When the new user presses OK on the welcome success dialog, the offer confirmation is shown
 * next, chaining the two dialogs.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;

final class NewUserWelcomeOkListener
        implements CommonSuccessCallbackDialog.SuccessOkListener {

    final ActivityNewUser activity;

    NewUserWelcomeOkListener(ActivityNewUser newUser) {
        activity = newUser;
    }


    @Override
    public void onOk() {
        activity.showOfferConfirm();
    }

}
