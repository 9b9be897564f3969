/*
 * Runs when the host's share action button is pressed. If the offerShareCounts total is 0, it
 * shows an error. Otherwise it opens the share dialog with the merchant, its first listed category
 * and the counts, and the dialog's callback goes to the controller. In both cases it copies the
 * merchant's category data onto the controller and logs three analytics events.
 */
package com.zalmefen.connect.offerstabs;

import android.app.Activity;
import android.view.View;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.dialogs.CommonErrorDialog;
import com.zalmefen.connect.dialogs.ShareOffersDialog;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.offerstabs.filters.MerchantOfferActions;
import com.zalmefen.connect.offerstabs.filters.ShareOffersListener;
import com.zalmefen.fmlentertainer.R;

import java.util.HashMap;

final class ShareButtonListener implements View.OnClickListener {
    final OffersFragment fragment;

    ShareButtonListener(OffersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        MerchantOfferActions controller = fragment.controller;
        Activity activity = fragment.getActivity();
        ModelMerchant merchant1 = fragment.merchant;
        HashMap shareCounts = fragment.offerShareCounts;
        // Both ids are read before any check, so merchant and outlet must be set.
        long merchantId = fragment.merchant.getId();
        long outletId = fragment.outlet.getId();
        int totalShares = MerchantOfferActions.sumShares(shareCounts);
        if (totalShares == 0) {
            new CommonErrorDialog(activity, activity.getResources().getString(R.string.please_select_atleast)).show();
        } else {
            try {
                // The category is comma-separated and only the first entry is used; for example
                // "Food,Drinks" gives "Food", and a null category gives an empty string.
                String[] categories = merchant1.getCategory() != null ? merchant1.getCategory().split(",") : new String[0];
                String category = "";
                if (categories.length > 0) {
                    category = categories[0];
                }
                ShareOffersDialog d1 = new ShareOffersDialog(activity, merchant1, category, shareCounts,
                        new ShareOffersListener(controller, merchant1));
                d1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String category = null;
        if (merchant1 != null) {
            category = merchant1.getCategory();
            controller.categoriesAnalytics = merchant1.getCategoriesAnalytics();
        }
        // controller.category keeps its earlier value when the merchant has no category.
        if (category != null) {
            controller.category = category;
        }
        AnalyticsEventJsonHandler.logEvent(activity, "Merchant Detail", "share_click", String.format("{\"merchant_id\":\"%s\"}", merchantId), false, controller.category, controller.categoriesAnalytics);
        AnalyticsEventJsonHandler.logEvent(activity, "Pinged", "click_open", String.format("{\"merchant_id\":\"%s\"}", merchantId), true, controller.category, controller.categoriesAnalytics);
        AnalyticsEventJsonHandler.logEvent(activity, "Pinged", "Outlet_selected", String.format("{\"outlet_id\":\"%s\",\"merchant_id\":\"%s\"}", outletId, merchantId), false, controller.category, controller.categoriesAnalytics);
    }
}
