/*
 * Redemption history parsed by Gson and nested three levels: the data object, then the months,
 * then each redemption. None of the classes has setters, so every value comes from the reply. Keys
 * that differ from field names are mapped through annotations, and a missing key leaves its field
 * null, or zero for numbers.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the redemption history call: the user's redemptions grouped by month.
 */
public class RedemptionHistoryModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("month_wise_redemptions")
        private List<MonthWiseRedemption> monthWiseRedemmptions;

        public List<MonthWiseRedemption> getMonthWiseRedemmptions() {
            return monthWiseRedemmptions;
        }
    }

    public static class MonthWiseRedemption {

        private String month;
        /**
         * The count is taken from the reply, not worked out from the redemptions list, so the two
         * can differ.
         */
        @SerializedName("redemption_count")
        private int redemptionCount;
        private List<Redemption> redemptions;

        public String getMonth() {
            return month;
        }

        public int getRedemptionCount() {
            return redemptionCount;
        }

        public List<Redemption> getRedemptions() {
            return redemptions;
        }
    }

    public static class Redemption {

        private String code;
        private String redemption_custom_code;
        private String merchant;
        private String outlet;
        private String category;
        private String date;
        /**
         * Savings is parsed from a JSON number, and a missing key gives 0.0.
         */
        private double savings;
        @SerializedName("logo_url")
        private String logoUrl;
        /**
         * Both ids map to int, so a missing id reads as 0 rather than null.
         */
        @SerializedName("merchant_id")
        private int merchantId;
        @SerializedName("outlet_id")
        private int outletId;

        public String getCode() {
            return code;
        }

        public String getRedemption_custom_code() {
            return redemption_custom_code;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getOutlet() {
            return outlet;
        }

        public String getCategory() {
            return category;
        }

        public String getDate() {
            return date;
        }

        public double getSavings() {
            return savings;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public int getOutletId() {
            return outletId;
        }
    }
}
