/*
 * Sends the offers picked in the share dialog to the given email address. It first copies the
 * merchant's analytics categories onto the shared actions. It then posts the language fields,
 * customer id, selected offer ids and email to the sharing URL as a queued, retrying POST. A new
 * PingRequestListener for each share drives the loading dialog, the result dialog and the
 * analytics.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.app.Activity;

import com.android.volley.Request;
import com.zalmefen.connect.api.ApiRequests;
import com.zalmefen.connect.api.ApiRequests2;
import com.zalmefen.connect.common.ApiUrls;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dialogs.ShareOffersDialog;
import com.zalmefen.connect.models.ModelMerchant;

import java.util.HashMap;
import java.util.Map;

public final class ShareOffersListener implements ShareOffersDialog.OnShareListener {
    final MerchantOfferActions offerActions;
    final ModelMerchant merchant;

    public ShareOffersListener(MerchantOfferActions offerActions, ModelMerchant merchant) {
        this.offerActions = offerActions;
        this.merchant = merchant;
    }

    @Override
    public final void onShare(String email, HashMap<Long, Integer> listSelectedShares) {
        MerchantOfferActions actions = offerActions;
        ModelMerchant merchant = this.merchant;
        // category is replaced only when the merchant has one, so an earlier value can carry over.
        // categoriesAnalytics is always overwritten, even with null.
        if (merchant.getCategory() != null)
            actions.category = merchant.getCategory();
        actions.categoriesAnalytics = merchant.getCategoriesAnalytics();
        Activity activity = actions.activity;
        PingRequestListener pingListener = new PingRequestListener(actions, merchant);
        try {
            Map<String, String> requestParams = new HashMap<>();
            ApiRequests.addLanguageFields(activity, requestParams);
            requestParams.put("customer_id", UserPrefs.getUserId(activity));

            ApiRequests.addOfferIds(listSelectedShares, requestParams);
            requestParams.put("email", email);
            // pingListener receives the start, completion and error callbacks for this request.
            // Exceptions thrown while the parameters are built or the request is queued are
            // printed and swallowed.
            ApiRequests2.enqueueQueuedRetryingRequest(Request.Method.POST, ApiUrls.getSharingSendUrl(), requestParams, true, pingListener);

            new StringBuilder("Url : ").append(ApiUrls.getSharingSendUrl()).append(" Params:").append(requestParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
