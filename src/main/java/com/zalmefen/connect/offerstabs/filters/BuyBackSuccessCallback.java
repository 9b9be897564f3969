/*
 * Runs when the user continues past the buy-back success dialog. It sends a smiles update
 * broadcast through the shared actions' activity, then tells the offers fragment, if one is set,
 * that the ping flow has finished.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.content.Context;

import com.zalmefen.connect.common.AppUtils;
import com.zalmefen.connect.offerstabs.BuyBackSuccessDialog;

final class BuyBackSuccessCallback implements BuyBackSuccessDialog.BuyBackSuccessListener {
    final MerchantOfferActions offerActions;

    BuyBackSuccessCallback(MerchantOfferActions offerActions) {
        this.offerActions = offerActions;
    }

    @Override
    public final void onContinue() {
        AppUtils.sendSmilesUpdateBroadcast((Context) offerActions.activity);
        if (offerActions.listener != null)
            offerActions.listener.onPingFinished();
    }
}
