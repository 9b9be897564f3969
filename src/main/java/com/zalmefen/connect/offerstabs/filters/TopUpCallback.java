/*
 * Keeps the shared MerchantOfferActions for the no-balance buy-back dialog but declares no methods
 * of its own.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.zalmefen.connect.offerstabs.NoBalanceBuyBackDialog;

public final class TopUpCallback implements NoBalanceBuyBackDialog.NoBalanceDialogCallback {
    final MerchantOfferActions offerActions;

    public TopUpCallback(MerchantOfferActions offerActions) {
        this.offerActions = offerActions;
    }

}
