/*
 * Gson reply with two layers of outcome: the top-level success and message, and, inside data, the
 * is_enquiry_saved flag with a message of its own.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a hotel booking enquiry.
 */
public class HotelBookingRequestResponse {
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
        @SerializedName("is_enquiry_saved")
        private boolean isEnquirySaved;
        private String message;

        /**
         * The getter keeps the doubled "Is" from the field name. A missing key reads as false, and
         * getData() is null when data is absent.
         */
        public boolean isIsEnquirySaved() {
            return isEnquirySaved;
        }

        public String getMessage() {
            return message;
        }
    }
}
