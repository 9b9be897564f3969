/*
 * Passes the product picked in the ride products dialog straight to the shared
 * MerchantOfferActions, along with the drop-off coordinates and address, and that instance builds
 * the deep link and opens the ride app.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.zalmefen.connect.dialogs.CareemProductsDialog;
import com.zalmefen.connect.models.CareemTimeResponse;

public final class CareemCarSelectedCallback implements CareemProductsDialog.ProductSelectListener {
    final MerchantOfferActions offerActions;

    public CareemCarSelectedCallback(MerchantOfferActions offerActions) {
        this.offerActions = offerActions;
    }

    @Override
    public final void onTimeSelected(CareemTimeResponse.CareemTime selectedProduct, Double latitude, Double longitude, String address) {
        offerActions.openCareemApp(selectedProduct, latitude, longitude, address);
    }
}
