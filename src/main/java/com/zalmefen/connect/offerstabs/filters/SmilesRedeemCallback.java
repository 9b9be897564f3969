/*
 * Handles a completed buy-back. It records the merchant's categories on the shared actions, shows
 * the success dialog whose Continue is handled by a BuyBackSuccessCallback, and logs a
 * click_offer_buyback event with the offer and merchant ids.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.connect.offerstabs.BuyBackOfferDialog;
import com.zalmefen.connect.offerstabs.BuyBackSuccessDialog;

public final class SmilesRedeemCallback implements BuyBackOfferDialog.BuyBackCompleteListener {
    final MerchantOfferActions offerActions;

    public SmilesRedeemCallback(MerchantOfferActions offerActions) {
        this.offerActions = offerActions;
    }

    @Override
    public final void onBuyBackCompleted(ModelSectionedOfferItem selectedOffer, ModelMerchant merchantInfo) {
        MerchantOfferActions actions = offerActions;
        // Both category fields change only when the merchant and its category are non-null.
        // ShareOffersListener differs here, because it always sets categoriesAnalytics.
        if (merchantInfo != null && merchantInfo.getCategory() != null) {
            actions.category = merchantInfo.getCategory();
            actions.categoriesAnalytics = merchantInfo.getCategoriesAnalytics();
        }
        new BuyBackSuccessDialog(actions.activity, selectedOffer, merchantInfo, new BuyBackSuccessCallback(actions)).show();
        // The dialog is shown even when the arguments are null. The event is logged only when both
        // the offer and the merchant exist.
        if (selectedOffer != null && merchantInfo != null)
            AnalyticsEventJsonHandler.logEvent(actions.activity, "Merchant Detail", "click_offer_buyback", "{\"offer_id\":\"" + selectedOffer.getOffer_id() + "\",\"merchant_id\":\"" + merchantInfo.getId() + "\"}", false, actions.category, actions.categoriesAnalytics);
    }
}
