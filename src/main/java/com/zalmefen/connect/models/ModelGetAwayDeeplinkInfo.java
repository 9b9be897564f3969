package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the getaways deep link call: where a getaways link should lead.
 */
public class ModelGetAwayDeeplinkInfo {
    @SerializedName("data")
    private ModelGetAwayInfoData modelGetAwayInfoData;

    public ModelGetAwayInfoData getModelGetAwayInfoData() {
        return modelGetAwayInfoData;
    }

    public static class ModelGetAwayInfoData {
        @SerializedName("getaway_info")
        private GetawayInfoModel getawayInfoModel;

        public GetawayInfoModel getGetawayInfoModel() {
            return getawayInfoModel;
        }
    }

    public static class GetawayInfoModel {
        /**
         * Set when the getaways SDK should open; it wins over deepLink.
         */
        @SerializedName("get_away_sdk_deep_link")
        private String getAwaySdkDeepLink;
        @SerializedName("deep_link")
        private String deepLink;

        public String getGetAwaySdkDeepLink() {
            return getAwaySdkDeepLink;
        }

        public String getDeepLink() {
            return deepLink;
        }
    }
}
