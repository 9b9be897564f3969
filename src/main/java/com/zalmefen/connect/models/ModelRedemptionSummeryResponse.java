package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of the redemption summary call.
 */
public class ModelRedemptionSummeryResponse {

    /** One entry per category, for the asked period (this month or this year). */
    private List<ProgressData> data;

    public List<ProgressData> getData() {
        return data;
    }

    /**
     * Savings of one category against the user's total savings, shown as a progress bar.
     */
    public static class ProgressData {

        private String name;
        private String currency;
        private double savings;
        private double total_savings;

        public String getName() {
            return name;
        }

        public String getCurrency() {
            return currency;
        }

        public double getSavings() {
            return savings;
        }

        public double getTotal_savings() {
            return total_savings;
        }
    }
}
