/*
 * Handles the getaway deep link lookup response and picks what to open: the getaways dialog when
 * the info carries an SDK deep link, or a plain deep link starting with travelsdk:, and otherwise
 * a BackgroundTask loaded with the plain deep link. With neither link, or with the data or info
 * missing, nothing happens.
 */
package com.zalmefen.connect.homecontrolers;

import android.text.TextUtils;

import com.zalmefen.connect.api.RequestListener;
import com.zalmefen.connect.common.CommonUtils;
import com.zalmefen.connect.dialogs.BackgroundTask;
import com.zalmefen.connect.models.ModelGetAwayDeeplinkInfo;

final class GetAwayDeepLinkCallback extends RequestListener {
    final DeepLinkHandler handler;

    GetAwayDeepLinkCallback(DeepLinkHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void requestCompleted(Object responce) {
        try {

            // A response of another type throws ClassCastException, and the empty catch means
            // nothing is shown.
            ModelGetAwayDeeplinkInfo model = (ModelGetAwayDeeplinkInfo) responce;
            if (model.getModelGetAwayInfoData() != null && model.getModelGetAwayInfoData().getGetawayInfoModel() != null) {
                if (!TextUtils.isEmpty(model.getModelGetAwayInfoData().getGetawayInfoModel().getGetAwaySdkDeepLink())) {
                    CommonUtils.showGetawaysDialog(handler.activity);
                } else {
                    if (!TextUtils.isEmpty(model.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink())) {
                        // For example travelsdk:hotels opens the getaways dialog, while a web URL
                        // goes to BackgroundTask.
                        if (model.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink().startsWith("travelsdk:")) {
                            CommonUtils.showGetawaysDialog(handler.activity);
                        } else {
                            final BackgroundTask loadingDialog = new BackgroundTask(handler.activity);
                            if (!TextUtils.isEmpty(model.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink())) {
                                loadingDialog.setDeepLink(model.getModelGetAwayInfoData().getGetawayInfoModel().getDeepLink());
                                loadingDialog.show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e){}
    }
}
