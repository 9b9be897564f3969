/*
 * Carries the wallet redemption reply: envelope success and message plus its WalletRedemptionData,
 * which getData returns as it is, possibly null.
 */
package com.zalmefen.connect.models;

/**
 * Reply of the wallet redemption call.
 */
public class WalletRedemptionApiResponse {
    private boolean success;
    private String message;
    private WalletRedemptionData data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public WalletRedemptionData getData() {
        return data;
    }
}
