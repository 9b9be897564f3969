package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.ConfirmOfferDialog;

/**
 * Skipping the offer dialog calls back into ActivityNewUser with true as the flag.
 */
final class ActivityNewUser$5
        implements ConfirmOfferDialog.ConfirmOfferListener {

    final ActivityNewUser this$0;

    ActivityNewUser$5(ActivityNewUser newUser) {
        this$0 = newUser;
    }


    @Override
    public void onSkip() {
        this$0.openHome(true);
    }

}
