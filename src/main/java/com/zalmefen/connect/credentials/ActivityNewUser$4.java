package com.zalmefen.connect.credentials;

import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;

/**
 * Pressing OK in the success dialog hands control back to the owning ActivityNewUser.
 */
final class ActivityNewUser$4
        implements CommonSuccessCallbackDialog.SuccessOkListener {

    final ActivityNewUser this$0;

    ActivityNewUser$4(ActivityNewUser newUser) {
        this$0 = newUser;
    }


    @Override
    public void onOk() {
        this$0.showOfferConfirm();
    }

}
