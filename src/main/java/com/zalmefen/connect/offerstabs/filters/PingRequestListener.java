/*
 * Handles the lifecycle of the request that emails the selected offers, and ShareOffersListener
 * creates a new one for each share. requestStarted shows the loading dialog held on the shared
 * MerchantOfferActions. Completion and error both cancel that dialog, tell the offers fragment the
 * ping has finished, and log an analytics event keyed by merchant id.
 */
package com.zalmefen.connect.offerstabs.filters;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.dialogs.CommonSuccessCallbackDialog;
import com.zalmefen.connect.dialogs.LoadingDialog;
import com.zalmefen.connect.models.ModelMerchant;

import org.json.JSONObject;

final class PingRequestListener extends RequestListener {
    final MerchantOfferActions actions;
    final ModelMerchant merchant;

    PingRequestListener(MerchantOfferActions actions, ModelMerchant merchant) {
        this.actions = actions;
        this.merchant = merchant;
    }

    @Override
    public final void requestStarted() {
        super.requestStarted();
        // The dialog is created once and kept on the actions instance, so later pings reuse it.
        if (actions.loadingDialog == null)
            actions.loadingDialog = new LoadingDialog(actions.activity);
        actions.loadingDialog.show();
    }

    @Override
    public final void requestCompleted(String response) {
        try {
            if (response != null) {
                JSONObject responseObj = new JSONObject(response);

                // Ping Success
                if (responseObj.getJSONObject("data") != null & responseObj.getJSONObject("data").getBoolean("status")) {
                    new CommonSuccessCallbackDialog(actions.activity, responseObj.getJSONObject("data").getString("message")).show();
                    AnalyticsEventJsonHandler.logEvent(actions.activity, "Ping Card", "ping_sent", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, actions.category, actions.categoriesAnalytics);
                } else {
                    AnalyticsEventJsonHandler.logEvent(actions.activity, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, actions.category, actions.categoriesAnalytics);
                }
            } else {
                AnalyticsEventJsonHandler.logEvent(actions.activity, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false, actions.category, actions.categoriesAnalytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These steps sit after the try block so the dialog closes and the fragment is notified
        // even when parsing throws.
        if (actions.loadingDialog != null)
            actions.loadingDialog.cancel();
        if (actions.listener != null)
            actions.listener.onPingFinished();
        super.requestCompleted(response);
    }

    @Override
    public final void requestEndedWithError(VolleyError error) {
        if (actions.loadingDialog != null)
            actions.loadingDialog.cancel();
        if (actions.listener != null)
            actions.listener.onPingFinished();
        // This path logs without the category and categoriesAnalytics arguments.
        AnalyticsEventJsonHandler.logEvent(actions.activity, "Ping Card", "ping_failed", "{\"merchant_id\":\"" + merchant.getId() + "\"}", false);
        super.requestEndedWithError(error);
    }
}
