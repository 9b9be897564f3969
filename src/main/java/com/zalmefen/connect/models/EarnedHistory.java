/*
 * Filled from JSON by Gson and only read through getters. Every value stays a string as sent,
 * including the amount and the dates, so callers parse or format them.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the wallet's earned history. Serializable because ModelEarned travels in a Bundle.
 */
public class EarnedHistory implements Serializable {

    private String title;
    private String subtitle;
    private String date;
    private String currency;
    /**
     * The amount is text, with its currency kept in a separate field; no arithmetic happens here.
     */
    private String amount;
    private String logo;
    /**
     * The only field whose JSON key differs from its Java name.
     */
    @SerializedName("credit_expiry")
    private String creditExpiry;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreditExpiry() {
        return creditExpiry;
    }
}
