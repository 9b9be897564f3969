package com.zalmefen.connect.models;

/**
 * Reply of the smiles purchase call. The envelope and the purchase in data each report their own
 * success.
 */
public class SmilesPurchaseResponse {
    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;
        /**
         * Text for the result dialog; the server sends "0" when there is none.
         */
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
