/*
 * Checks in the background whether the activity's merchant is a favourite of the signed-in user,
 * by querying the local database for ModelFavouriteInfo rows that match the user id and merchant
 * id. On a match, it saves the merchant and marks it as favourite with the value 1. Afterwards,
 * even if an exception was caught, it sends an empty message with code 0 to the activity's
 * handler.
 */
package com.zalmefen.connect.offerstabs;

import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.List;

final class FavouriteCheckRunnable implements Runnable {
    private final ActivityMerchentDetailContainer activity;

    FavouriteCheckRunnable(ActivityMerchentDetailContainer activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String userId = UserPrefs.getUserId(AppClass.getAppContext());
            // With no stored user id, the lookup is skipped, but the handler message is still
            // sent.
            if (userId != null) {
                EntertainerDatabaseHandler.init(AppClass.getAppContext());
                List favourites;
                // The user id must parse as a long. If it does not, the NumberFormatException is
                // caught and only the handler message follows.
                if((favourites = EntertainerDatabaseHandler.queryByTwoLongFields(ModelFavouriteInfo.class, ModelFavouriteInfo.getUserIDFieldName(), Long.valueOf(userId).longValue(), ModelFavouriteInfo.getMerchentIDFieldName(), this.activity.merchant.getId())) != null && favourites.size() > 0) {
                    EntertainerDatabaseHandler.saveOrUpdate(ModelMerchant.class, this.activity.merchant);
                    this.activity.merchant.setIsFavourite(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.activity.handler != null) {
            this.activity.handler.sendEmptyMessage(0);
        }

    }
}
