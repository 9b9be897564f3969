/*
 * Holds the price block of a home tile, with no setters, so values come only from parsing. The
 * price stays text, and subTitle is read from the key "sub_title".
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * Price block of a featured home tile.
 */
public class ModelHomeProductInfo {
    private String currency;
    private String price;
    @SerializedName("sub_title")
    private String subTitle;

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
