package com.zalmefen.connect.models;

/**
 * Price estimate returned by the Careem estimates/price call.
 */
public class CareemPriceResponse {

    private String estimate;

    public String getEstimate() {
        return estimate;
    }
}
