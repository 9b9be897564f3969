/*
 * The outcome flag sits inside data, not at the top level. data stays null unless the reply sets
 * it, so check it before calling isSuccess.
 */
package com.zalmefen.connect.models;

/**
 * Reply of buying an offer back with smiles.
 */
public class ModelBuyBackOfferResponse {
    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
