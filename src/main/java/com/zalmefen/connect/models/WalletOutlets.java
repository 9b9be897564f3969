package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An outlet where the home wallet balance can be redeemed. Serializable so the list can be put
 * into the wallet dialog's arguments.
 */
public class WalletOutlets implements Serializable {
    private int id;
    @SerializedName("merchant_id")
    private int merchantId;
    private String name;

    public int getId() {
        return id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }
}
