package com.zalmefen.connect.models;

/**
 * Reply of the update phone number call.
 */
public class UpdatePhoneApiResponse {

    private boolean success;
    private String message;
    private ModelUpdatePhone data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ModelUpdatePhone getData() {
        return data;
    }

    public static class ModelUpdatePhone {

        /**
         * Null when the server leaves the flag out.
         */
        private Boolean number_updated;

        public Boolean getNumber_updated() {
            return number_updated;
        }
    }
}
