package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the shared and received offers calls: the offers pinged by or to the user.
 */
public class ModelReceivedOffersApiResult {
    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {
        @SerializedName("shared_offers")
        private List<ModelReceivedOffersObject> sharedOffers;

        public List<ModelReceivedOffersObject> getSharedOffers() {
            return sharedOffers;
        }
    }

    /**
     * One shared offer. Either the sender or the recipient name is set, depending on the
     * direction; the server may send the text "null" for the other.
     */
    public static class ModelReceivedOffersObject {
        @SerializedName("offer_name")
        private String offerName;
        @SerializedName("merchant_name")
        private String merchantName;
        @SerializedName("sender_name")
        private String senderName;
        @SerializedName("recipient_name")
        private String recipienName;
        /**
         * Server timestamp such as "2024-03-01T10:15:00+0400".
         */
        @SerializedName("created_date")
        private String createdDate;
        private String category;
        @SerializedName("logo_small_url")
        private String logoSmallUrl;

        public String getOfferName() {
            return offerName;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getRecipienName() {
            return recipienName;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getCategory() {
            return category;
        }

        public String getLogoSmallUrl() {
            return logoSmallUrl;
        }
    }
}
