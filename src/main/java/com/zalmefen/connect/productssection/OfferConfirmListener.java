/*
 * Forwards the offer confirmation dialog's confirm callback to the product detail container.
 * Confirming runs proceedWithOffer on that container.
 */
package com.zalmefen.connect.productssection;

import com.zalmefen.connect.dialogs.ConfirmOfferDialog;

/**
 * Callback class for processing on confirm offer listener
 */
final class OfferConfirmListener implements ConfirmOfferDialog.ConfirmOfferListener {
    private final ActivityProductDetailContainer container;
    OfferConfirmListener(ActivityProductDetailContainer activityProductDetailContainer) {
        this.container = activityProductDetailContainer;
    }

    @Override
    public final void onConfirm() {
        // Runs on each confirm, so two confirms in a row call proceedWithOffer twice.
        this.container.proceedWithOffer();
    }
}
