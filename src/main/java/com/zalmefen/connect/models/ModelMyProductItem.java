package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * A product the user owns.
 */
public class ModelMyProductItem {
    private String name;
    /**
     * Timestamp such as "2025-12-31T23:59:59+0400".
     */
    @SerializedName("expiry_date")
    private String expiryDate;

    public String getName() {
        return name;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
